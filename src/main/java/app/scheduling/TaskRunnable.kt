/*
 * Packs several unrelated jobs into one Runnable: [kind] picks a branch of run, and the untyped
 * slots first, second and third carry that branch's inputs, which the branch casts back to
 * concrete types. The typed constructors for kinds 1, 2 and 5 fill the slots in the layout their
 * branch reads. Other kinds use the four-argument constructor, which puts its first two arguments
 * into the opposite slots. Branches 0, 1 and 2 block on futures. Kind 7 re-posts itself on a
 * Handler, so one instance and its counter serve every retry.
 */
package app.scheduling

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.WorkDatabase
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.wallpapers
import app.callbacks.PrivacyMenuCallback
import app.concurrent.WaitableTask
import app.futures.ResultFuture
import app.handlers.DelayedRunnable
import app.helpers.ComponentToggle
import app.helpers.Request
import app.tarot.BillingConnector
import app.tarot.ResultCallback
import app.reporting.ErrorConstants
import app.reporting.ErrorReporter
import app.reporting.ResponseData
import app.reporting.ResultHandler
import app.requests.RequestInfo
import app.tasks.ResultCallable
import app.tasks.ResultHolder
import app.tracking.WorkConstraintTracker
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import kotlin.jvm.internal.Ref

/**
 * Runs one of several small tasks; which one runs is decided by [kind].
 */
class TaskRunnable(val kind: Int) :
    Runnable {

    /** Captured values; their types depend on [kind]. */
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null


    /**
     * Stores the [first] argument in the second slot and the [second] argument in the first;
     * branches built through this constructor read the slots in that swapped layout, while [third]
     * keeps its place.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        kind: Int
    ) : this(kind) {
        this.first = second
        this.second = first
        this.third = third
    }

    /**
     * Each listed branch returns after its work, and any kind with no branch of its own falls to
     * the final one.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // A failed or interrupted wait counts as "needs reschedule"
                val needsReschedule = try {
                    (third as ResultFuture<*>).get() as Boolean
                } catch (_: InterruptedException) {
                    true
                } catch (_: ExecutionException) {
                    true
                }
                (second as StatusCallback).onResult(first as String?, needsReschedule)
                return
            }
            1 -> {
                // The future handed out for this work; it is completed either by chaining it to
                // the worker's own future or with whatever was thrown.
                val source = third as ResultFuture<Any?>
                val receiver = first as WorkerWrapper
                // Work starts only after the blocking wait on [second] succeeds; a failure or
                // interruption there skips startWork and goes straight to setException.
                try {
                    (second as WaitableTask).get()
                    Logger.get().debug(
                        WorkerWrapper.TAG,
                        "Starting work for " + receiver.workSpec.id
                    )
                    // The started future is kept on the wrapper as well as chained into [source],
                    // so both see the same outcome.
                    receiver.innerFuture = receiver.worker.startWork()
                    source.setFuture(receiver.innerFuture)
                } catch (throwable: Throwable) {
                    source.setException(throwable)
                }
                return
            }
            2 -> {
                val str = first as String?
                val value = second as WorkerWrapper
                try {
                    // Blocks until the worker's future settles; the three exception kinds below
                    // are logged but not rethrown.
                    val result = (third as ResultFuture<*>).get() as ListenableWorker.Result?
                    if (result == null) {
                        // A null result is only logged, leaving value.result as it was; only a
                        // non-null result is stored.
                        Logger.get()
                            .error(
                                WorkerWrapper.TAG,
                                value.workSpec.id.toString() + " returned a null result. Treating it as a failure."
                            )
                    } else {
                        Logger.get()
                            .debug(
                                WorkerWrapper.TAG,
                                String.format(
                                    "%s returned a %s result.",
                                    value.workSpec.id,
                                    result
                                )
                            )
                        value.result = result
                    }
                } catch (e: CancellationException) {
                    // Cancellation is logged as a warning, while interruption and execution
                    // failure are logged as errors with the same text.
                    Logger.get()
                        .warning(WorkerWrapper.TAG, "$str was cancelled", e)
                } catch (e: InterruptedException) {
                    Logger.get()
                        .error(
                            WorkerWrapper.TAG,
                            "$str failed because it threw an exception/error",
                            e
                        )
                } catch (e: ExecutionException) {
                    Logger.get()
                        .error(
                            WorkerWrapper.TAG,
                            "$str failed because it threw an exception/error",
                            e
                        )
                } finally {
                    // Runs on every path, including cancellation and failure, so the wrapper is
                    // cleaned up once the future has settled either way.
                    value.cleanUp()
                }
                return
            }
            3 -> {
                // Any exception from the callable becomes a null result, so the holder is still
                // notified.
                val result = try {
                    (second as ResultCallable).call()
                } catch (_: Exception) {
                    null
                }
                // The result reaches the holder by a post to the Handler in [third], so it arrives
                // on that Handler's thread rather than the one running this branch.
                val holder = first as ResultHolder
                (third as Handler).post(DelayedRunnable(holder, result, 5))
                return
            }
            4 -> {
                val aString = first as Context?
                val intent = second as Intent
                // The four intent extras below decide, one each, whether a constraint proxy
                // component is switched on or off.
                val pendingResult = third as BroadcastReceiver.PendingResult?
                try {
                    // A missing extra reads as false and disables that proxy.
                    val batteryNotLow =
                        intent.getBooleanExtra(
                            "KEY_BATTERY_NOT_LOW_PROXY_ENABLED",
                            false
                        )
                    val batteryCharging =
                        intent.getBooleanExtra(
                            "KEY_BATTERY_CHARGING_PROXY_ENABLED",
                            false
                        )
                    val storageNotLow =
                        intent.getBooleanExtra(
                            "KEY_STORAGE_NOT_LOW_PROXY_ENABLED",
                            false
                        )
                    val networkState =
                        intent.getBooleanExtra(
                            "KEY_NETWORK_STATE_PROXY_ENABLED",
                            false
                        )
                    Logger.get()
                        .debug(
                            Logger.tagWithPrefix("ConstrntProxyUpdtRecvr"),
                            "Updating proxies: " + "BatteryNotLowProxy enabled (" + batteryNotLow + "), " + "BatteryChargingProxy enabled (" + batteryCharging + "), " + "StorageNotLowProxy (" + storageNotLow + "), " + "NetworkStateProxy enabled (" + networkState + ")"
                        )
                    // The proxies' outer class is package-private in WorkManager, so they are
                    // named by their class names.
                    ComponentToggle.setEnabled(
                        aString,
                        Class.forName("androidx.work.impl.background.systemalarm.ConstraintProxy\$BatteryNotLowProxy"),
                        batteryNotLow
                    )
                    ComponentToggle.setEnabled(
                        aString,
                        Class.forName("androidx.work.impl.background.systemalarm.ConstraintProxy\$BatteryChargingProxy"),
                        batteryCharging
                    )
                    ComponentToggle.setEnabled(
                        aString,
                        Class.forName("androidx.work.impl.background.systemalarm.ConstraintProxy\$StorageNotLowProxy"),
                        storageNotLow
                    )
                    ComponentToggle.setEnabled(
                        aString,
                        Class.forName("androidx.work.impl.background.systemalarm.ConstraintProxy\$NetworkStateProxy"),
                        networkState
                    )
                } finally {
                    // Called in finally so the broadcast is completed even when a class lookup or
                    // a toggle throws.
                    pendingResult!!.finish()
                }
                return
            }
            5 -> {
                // Nothing changes when the spec is missing or has no constraints.
                val workSpec = (second as WorkDatabase)
                    .workSpecDao()
                    .getWorkSpec(
                        first as String
                    )
                if (workSpec != null && workSpec.hasConstraints()) {
                    val tracker = third as WorkConstraintTracker
                    // The map update, the list add and the callback all happen under one lock, so
                    // other holders of the lock never see one step without the others.
                    synchronized(tracker.lock) {
                        tracker.workSpecs.put(first as String?, workSpec)
                        tracker.unconstrained.add(workSpec)
                        tracker.callback.onChanged(tracker.unconstrained)
                    }
                }
                return
            }
            // Registers the callback in [third] under the key held in [first] with the registry in
            // [second].
            6 -> {
                (second as WorkerRegistry).statusCallbacks.register(
                    first as String?,
                    third as PrivacyMenuCallback
                )
                return
            }
            7 -> {
                val aThis = first as Handler
                val that = second as wallpapers
                // When an ad is already loaded, it is shown and the loading state is cleared;
                // removeCallbacks drops any pending re-post of this runnable.
                if ((that.activity as MainActivity).rewardedAd != null) {
                    (that.activity as MainActivity).showRewardedAd()
                    (that.activity as MainActivity).toggleLoading(false)
                    that.binding!!.loadingOverlay.visibility = View.GONE
                    that.binding!!.actionButton.alpha = 1.0f
                    that.binding!!.actionButton.isEnabled = true
                    aThis.removeCallbacks(this)
                } else {
                    // Retries once a second, giving up after ten attempts
                    val attempts = third as Ref.IntRef
                    // The count lives in a shared IntRef, so each re-post sees the value left by
                    // the run before. Example: a run that sees 9 stores 10 and re-posts, and the
                    // next run sees 10 and gives up.
                    val count = attempts.element
                    if (count >= 10) {
                        (that.activity as MainActivity).loadRewardedAd()
                        that.binding!!.actionButton.alpha = 1.0f
                        that.binding!!.actionButton.isEnabled = true
                        (that.activity as MainActivity).toggleLoading(false)
                        that.binding!!.loadingOverlay.visibility = View.GONE
                        (that.activity as MainActivity).showMessage(that.getString(2131886107))
                        aThis.removeCallbacks(this)
                    } else {
                        attempts.element = count + 1
                        // Re-posting this same instance keeps [third] as the one counter across
                        // attempts.
                        aThis.postDelayed(this, 1000L)
                    }
                }
                return
            }
            8 -> {
                val aThis = second as ErrorReporter
                val callable = first as ResultCallback
                val task = third as RequestInfo
                val msg = ErrorConstants.errorCode
                // The error code is reported first, then passed with the request's data to the
                // callback.
                aThis.report(
                    24,
                    4,
                    msg
                )
                callable.onError(msg, task.data)
                return
            }
            9 -> {
                val aThis = second as ResultHandler
                val tier = first as Request?
                val request = third as ResponseData?
                aThis.handleResponse(tier, request)
                return
            }
            10 -> {
                val callback = second as ResultHandler
                val callable = first as RequestInfo?
                val responseData = third as ResultCallback
                val bindVisibility = responseData
                // The callback goes first and the request second, the reverse of their slot order.
                callback.handleResult(bindVisibility, callable)
                return
            }
            else -> {
                // Covers every kind above 10 and every negative kind, passing the entry and
                // connector to handleFailure.
                val entry = first as RequestInfo?
                val result = third as BillingConnector?
                (second as ResultHandler).handleFailure(entry, result)
            }
        }
    }

    constructor(
        tracker: WorkConstraintTracker,
        workDatabase: WorkDatabase,
        workSpecId: String
    ) : this(5) {
        third = tracker
        second = workDatabase
        first = workSpecId
    }

    constructor(wrapper: WorkerWrapper, task: ResultFuture<*>, future2: ResultFuture<*>) : this(1) {
        first = wrapper
        second = task
        third = future2
    }

    constructor(wrapper: WorkerWrapper, value: ResultFuture<*>, stringKey: String) : this(2) {
        second = wrapper
        third = value
        first = stringKey
    }

}
