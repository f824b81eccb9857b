package app.tasks

/** Takes the result of a ResultCallable on the thread it is posted to. */
fun interface ResultHolder {
    fun accept(result: Any?)
}
