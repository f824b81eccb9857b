package app.tarot.listeners

import android.util.Log

/**
 * Status of one MainActivity.launchTask download, run on the UI thread: kind 2 when a download
 * starts (argument 4), kinds 0 and 1 when the raw or the localized track failed (argument 6).
 */
class ResultCallback(val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> Log.d("launchTask", "download started")
            else -> Log.w("launchTask", "track $kind not downloaded")
        }
    }
}
