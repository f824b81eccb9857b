// Stand-in for Google Mobile Ads (not served): InterstitialAd.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.FullScreenAd

/**
 * Loads never fail here, unlike Google Mobile Ads.
 */
class InterstitialAd : FullScreenAd() {
    fun show(activity: Activity) = present {}

    companion object {
        @JvmStatic fun load(context: Context, adUnitId: String, callback: AdLoadCallback<InterstitialAd>) =
            deliver(InterstitialAd(), callback)
    }
}
