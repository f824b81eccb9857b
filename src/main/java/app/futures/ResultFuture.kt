package app.futures

import androidx.work.impl.utils.futures.AbstractFuture
import app.concurrent.WaitableTask
import com.google.common.util.concurrent.ListenableFuture

/** A future completed from outside: with a value, an exception or another future. */
class ResultFuture<T> : AbstractFuture<T>(), WaitableTask {
    public override fun set(value: T?): Boolean = super.set(value)

    public override fun setException(throwable: Throwable): Boolean = super.setException(throwable)

    public override fun setFuture(future: ListenableFuture<out T>?): Boolean = super.setFuture(future)
}
