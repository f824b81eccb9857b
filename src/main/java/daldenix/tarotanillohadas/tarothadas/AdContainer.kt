package daldenix.tarotanillohadas.tarothadas

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAdView

/** The ad area of activity_main: a frame around the native ad's view (adView, its first child). */
class AdContainer(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val adView: NativeAdView
        get() = getChildAt(0) as NativeAdView
}
