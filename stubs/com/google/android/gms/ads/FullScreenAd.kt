// Stand-in for Google Mobile Ads (not served): what interstitial and rewarded ads share. Loading
// completes on the main looper; show() counts the showing, reports it to the
// FullScreenContentCallback and posts the dismissal.
package com.google.android.gms.ads

import android.os.Handler
import android.os.Looper

abstract class FullScreenAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    protected fun present(onShown: () -> Unit) {
        shows++
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        onShown()
        Handler(Looper.getMainLooper()).post { fullScreenContentCallback?.onAdDismissedFullScreenContent() }
    }

    companion object {
        // Full-screen ads shown in this process
        @JvmField var shows = 0

        fun <T> deliver(ad: T, callback: AdLoadCallback<T>) {
            Handler(Looper.getMainLooper()).post { callback.onAdLoaded(ad) }
        }
    }
}
