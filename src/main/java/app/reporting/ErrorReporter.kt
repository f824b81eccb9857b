package app.reporting

import android.util.Log

/** Logs failed billing operations: why (reason), which operation and the result code. */
class ErrorReporter {
    fun report(reason: Int, operation: Int, code: Int) {
        Log.w("ErrorReporter", "Billing operation $operation failed: reason $reason, code $code")
    }
}
