// Stand-in for Google Mobile Ads (not served): NativeAdView, a TextView-based view that shows the
// ad's headline; destroy() clears it.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class NativeAdView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    fun setNativeAd(ad: NativeAd) {
        text = ad.headline
    }

    fun destroy() {
        text = ""
    }
}
