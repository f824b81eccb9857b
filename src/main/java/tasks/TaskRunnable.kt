package tasks

import android.view.View
import daldenix.tarotanillohadas.tarothadas.Result

/**
 * Work Result posts on its scroll view. Kind 6: scrolls to the bottom, so the rating message and
 * button just made visible come into view.
 */
class TaskRunnable(val result: Result, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            6 -> result.binding?.scrollView?.fullScroll(View.FOCUS_DOWN)
        }
    }
}
