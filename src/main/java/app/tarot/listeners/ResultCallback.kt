package app.tarot.listeners

import android.util.Log

/**
 * Progress listener of MainActivity.launchTask (arguments 4 and 6): kind 2 is told when a download
 * starts, kinds 0 and 1 follow the bytes of the raw and the localized track.
 */
class ResultCallback(val kind: Int) {
    fun onUpdate(done: Long, total: Long) {
        when (kind) {
            2 -> Log.d("launchTask", "download started, $total bytes")
            else -> Log.v("launchTask", "track $kind: $done of $total bytes")
        }
    }
}
