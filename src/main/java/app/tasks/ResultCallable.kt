package app.tasks

/** Work that gives a result (TaskRunnable kind 3 runs it). */
fun interface ResultCallable {
    fun call(): Any?
}
