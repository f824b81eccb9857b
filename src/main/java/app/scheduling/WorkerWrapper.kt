package app.scheduling

import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.model.WorkSpec
import app.futures.ResultFuture
import com.google.common.util.concurrent.ListenableFuture

/**
 * One run of [workSpec]: the worker, the future of its work and its result. [cleanUp] ends the
 * run by completing [future] with whether the work asked to be retried.
 */
class WorkerWrapper(@JvmField val workSpec: WorkSpec) {
    lateinit var worker: ListenableWorker
    var innerFuture: ListenableFuture<ListenableWorker.Result>? = null
    var result: ListenableWorker.Result = ListenableWorker.Result.failure()

    /** True when the work needs to be rescheduled. */
    val future = ResultFuture<Boolean>()

    fun cleanUp() {
        future.set(result is ListenableWorker.Result.Retry)
    }

    companion object {
        @JvmField
        val TAG: String = Logger.tagWithPrefix("WorkerWrapper")
    }
}
