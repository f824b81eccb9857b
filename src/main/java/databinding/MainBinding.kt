/*
 * Collects MainActivity's views in one object whose properties are plain JVM fields, so Java code
 * reads them directly. inflate builds the whole layout once, looking up each view by id. It also
 * gathers the six share buttons and the five rating stars into lists in a fixed order, so code can
 * address them by index.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import com.airbnb.lottie.LottieAnimationView
import daldenix.tarotanillohadas.tarothadas.AdContainer
import daldenix.tarotanillohadas.tarothadas.R

/** Views of MainActivity's layout (activity_main); fields, as the Java listeners read them. */
class MainBinding(
    @JvmField val root: RelativeLayout,
    @JvmField val titleView: TextView,
    @JvmField val mainMenu: Button,
    @JvmField val resultLayout: LinearLayout,
    @JvmField val nativeAdContainer: FrameLayout,
    @JvmField val adPlaceholder: TextView,
    @JvmField val adContainer: AdContainer,
    @JvmField val tab1: Button,
    @JvmField val tab2: Button,
    @JvmField val tab3: Button,
    @JvmField val tab4: Button,
    @JvmField val tab5: Button,
    @JvmField val splashView: ImageView,
    @JvmField val loadingAnimation: LottieAnimationView,
    @JvmField val consentLayout: LinearLayout,
    @JvmField val loadingIndicator: ContentLoadingProgressBar,
    @JvmField val acceptButton: Button,
    @JvmField val errorLayout: LinearLayout,
    @JvmField val errorMessage: TextView,
    @JvmField val retryButton: Button,
    @JvmField val introView: LinearLayout,
    @JvmField val introClose: Button,
    @JvmField val infoPanel: LinearLayout,
    @JvmField val shareButtons: List<Button>,
    @JvmField val premiumButton: Button,
    @JvmField val rewardButton: Button,
    @JvmField val exitButton: Button,
    @JvmField val infoClose: Button,
    @JvmField val rateOverlay: View,
    @JvmField val ratePanel: LinearLayout,
    @JvmField val rateStars: List<ImageView>,
    @JvmField val rateDone: Button,
    @JvmField val rateLater: Button,
    @JvmField val rateSend: Button,
    @JvmField val loadingOverlay: FrameLayout,
) {
    /**
     * The only factory. It takes no parent, because the result is the activity's whole layout
     * rather than a child of a container.
     */
    companion object {
        /**
         * Exposes inflate as a static Java method, MainBinding.inflate, for Java callers.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MainBinding {
            // With a null parent, the root's own layout_ attributes are not applied until the view
            // is placed in a container.
            val v = inflater.inflate(R.layout.activity_main, null, false)
            // The share list's indices run 0 WhatsApp, 1 Messenger, 2 Instagram, 3 Telegram, 4
            // Snapchat and 5 any app. rateStars index i is star i+1, so the third star is index 2,
            // a rating of 3. Code that uses these indices depends on the order of the two id
            // lists.
            return MainBinding(v as RelativeLayout, v.findViewById(R.id.title_view), v.findViewById(R.id.main_menu),
                v.findViewById(R.id.result_layout), v.findViewById(R.id.native_ad_container),
                v.findViewById(R.id.ad_placeholder), v.findViewById(R.id.ad_container),
                v.findViewById(R.id.tab1), v.findViewById(R.id.tab2), v.findViewById(R.id.tab3),
                v.findViewById(R.id.tab4), v.findViewById(R.id.tab5), v.findViewById(R.id.splash_view),
                v.findViewById(R.id.loading_animation), v.findViewById(R.id.consent_layout),
                v.findViewById(R.id.loading_indicator), v.findViewById(R.id.accept_button),
                v.findViewById(R.id.error_layout), v.findViewById(R.id.error_message),
                v.findViewById(R.id.retry_button), v.findViewById(R.id.intro_view), v.findViewById(R.id.intro_close),
                v.findViewById(R.id.info_panel),
                listOf(R.id.share_whatsapp, R.id.share_messenger, R.id.share_instagram, R.id.share_telegram,
                    R.id.share_snapchat, R.id.share_any).map { v.findViewById<Button>(it) },
                v.findViewById(R.id.premium_button), v.findViewById(R.id.reward_button),
                v.findViewById(R.id.exit_button), v.findViewById(R.id.info_close), v.findViewById(R.id.rate_overlay),
                v.findViewById(R.id.rate_panel),
                listOf(R.id.rate_star1, R.id.rate_star2, R.id.rate_star3, R.id.rate_star4, R.id.rate_star5)
                    .map { v.findViewById<ImageView>(it) },
                v.findViewById(R.id.rate_done), v.findViewById(R.id.rate_later), v.findViewById(R.id.rate_send),
                v.findViewById(R.id.loading_overlay))
        }
    }
}
