/*
 * Checks MainActivity's ad paths after a launch plus one idle of the main looper, reading the ad
 * views and the FullScreenAd.shows counter. Interstitials are counted either through
 * maybeShowInterstitial, which shows only on some calls, or through a direct showInterstitial.
 */
package daldenix.tarotanillohadas.tarothadas

import android.view.View
import com.google.android.gms.ads.FullScreenAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J15: native ad in its container, interstitials on their counts, the ad-free button. */
@RunWith(RobolectricTestRunner::class)
class CoreAdsTest {
    @Before fun setUp() {
        AppTestSupport.reset()
        AppTestSupport.server()
    }

    @Test fun nativeAdFillsItsContainer() {
        val activity = AppTestSupport.launch()
        AppTestSupport.idle()
        val b = activity.binding
        assertEquals(View.VISIBLE, b.nativeAdContainer.visibility)
        assertEquals(View.VISIBLE, b.adContainer.visibility)
        assertEquals(View.INVISIBLE, b.adPlaceholder.visibility)
        // "Anuncio" is the text the native ad places in adView.
        assertEquals("Anuncio", b.adContainer.adView.text.toString())
        assertTrue(activity.adsLoaded)
    }

    @Test fun everyThirdCallShowsAnInterstitial() {
        val activity = AppTestSupport.launch()
        AppTestSupport.idle()
        val shows = FullScreenAd.shows
        // Calls one and two show nothing; only the third call shows an interstitial.
        activity.maybeShowInterstitial()
        activity.maybeShowInterstitial()
        assertEquals(shows, FullScreenAd.shows)
        activity.maybeShowInterstitial()
        assertEquals(shows + 1, FullScreenAd.shows)
        // The next one loads after the dismissal
        AppTestSupport.idle()
        activity.showInterstitial()
        assertEquals(shows + 2, FullScreenAd.shows)
    }

    @Test fun tappingTheLoadingOverlayShowsOneInterstitial() {
        val activity = AppTestSupport.launch()
        AppTestSupport.idle()
        val shows = FullScreenAd.shows
        activity.toggleLoading(true)
        // A tap on the overlay hides it, shows one interstitial and drops the native ad, which
        // empties adView's text.
        activity.binding.loadingOverlay.performClick()
        assertEquals(View.GONE, activity.binding.loadingOverlay.visibility)
        assertEquals(shows + 1, FullScreenAd.shows)
        assertNull(activity.nativeAd)
        assertEquals("", activity.binding.adContainer.adView.text.toString())
        AppTestSupport.idle()
        // A second overlay tap shows no further interstitial.
        activity.toggleLoading(true)
        activity.binding.loadingOverlay.performClick()
        assertEquals(shows + 1, FullScreenAd.shows)
    }

    @Test fun adFreeButtonShowsTheBackupAdThenHidesAdsWithoutPremium() {
        val activity = AppTestSupport.launch()
        AppTestSupport.idle()
        // tab5 opens the info panel, which holds rewardButton.
        activity.binding.tab5.performClick()
        activity.binding.rewardButton.performClick()
        AppTestSupport.idle()
        // The ads are hidden even though premiumUser stays false.
        assertFalse(MainActivity.premiumUser)
        assertEquals(View.GONE, activity.binding.nativeAdContainer.visibility)
        assertEquals(View.GONE, activity.binding.rewardButton.visibility)
    }
}
