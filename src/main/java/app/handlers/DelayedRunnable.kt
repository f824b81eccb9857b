package app.handlers

import app.tasks.ResultHolder

/** Hands [value] to [holder] when it runs (kind 5: the reply of TaskRunnable kind 3). */
class DelayedRunnable(val holder: ResultHolder, val value: Any?, val kind: Int) : Runnable {
    override fun run() {
        holder.accept(value)
    }
}
