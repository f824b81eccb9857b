package app.concurrent

/** A task another can wait for: get() blocks until it is done. */
interface WaitableTask {
    fun get(): Any?
}
