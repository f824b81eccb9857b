// Stand-in for Google Mobile Ads (not served): NativeAd and its loaded listener. load() hands a
// native ad with a headline to the listener on the main looper (AdLoader.forNativeAd(..).loadAd()).
package com.google.android.gms.ads.nativead

import android.content.Context
import android.os.Handler
import android.os.Looper

class NativeAd(val headline: String) {
    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }

    companion object {
        @JvmStatic fun load(context: Context, adUnitId: String, listener: OnNativeAdLoadedListener) {
            Handler(Looper.getMainLooper()).post { listener.onNativeAdLoaded(NativeAd("Anuncio")) }
        }
    }
}
