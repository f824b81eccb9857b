/*
 * Exercises the purchase path from the premium button through BillingConnector. Results are read
 * from MainActivity.premiumUser, the ad views, the messages BillingConnector logs under its TAG,
 * and the flows counter on b_2. b_2's testPurchase and serviceAvailable are static, so tearDown
 * sets them back after every test.
 */
package daldenix.tarotanillohadas.tarothadas

import android.view.View
import app.tarot.BillingConnector
import com.google.android.gms.ads.FullScreenAd
import f1.b_2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** J14: "buy" on the billing stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    @Before fun setUp() {
        AppTestSupport.reset()
        AppTestSupport.server()
    }

    /**
     * These values are static and outlive the test; without this, a set purchase or an unavailable
     * service would carry into later tests.
     */
    @After fun tearDown() {
        b_2.testPurchase = null
        b_2.serviceAvailable = true
    }

    /**
     * Idles after the click so the flow and its callbacks on the main looper finish before the
     * assertions run.
     */
    private fun buy(activity: MainActivity) {
        activity.binding.premiumButton.performClick()
        AppTestSupport.idle()
    }

    /**
     * ShadowLog keeps every log call of the run; only the messages under BillingConnector.TAG are
     * read here.
     */
    private fun errors() = ShadowLog.getLogsForTag(BillingConnector.TAG).map { it.msg }

    @Test fun thePurchaseFlowEndsUnpaid() {
        val activity = AppTestSupport.launch()
        // Read after launch, so only flows started by buy are counted: one per buy.
        val flows = b_2.flows
        buy(activity)
        assertEquals(flows + 1, b_2.flows)
        assertFalse(MainActivity.premiumUser)
        assertTrue(errors().contains("Purchase flow ended without a purchase (1)"))
        // The details are kept: the next "buy" launches the flow without a query
        val connector = activity.billingConnector.target as BillingConnector
        // The product details stay cached under premiumKey, so the second buy below still adds
        // exactly one flow.
        assertTrue(connector.productDetails.containsKey(activity.premiumKey))
        buy(activity)
        assertEquals(flows + 2, b_2.flows)
        assertFalse(MainActivity.premiumUser)
    }

    @Test fun aPurchaseTheTestSetsMakesThePremiumUser() {
        val activity = AppTestSupport.launch()
        // Set after launch, so the purchase arrives through the flow itself and not through the
        // start-up check.
        b_2.testPurchase = activity.premiumKey
        buy(activity)
        assertTrue(MainActivity.premiumUser)
        assertEquals(View.GONE, activity.binding.adContainer.visibility)
        val shows = FullScreenAd.shows
        activity.showInterstitial()
        // For a premium user showInterstitial shows nothing, and the count stays unchanged.
        assertEquals(shows, FullScreenAd.shows)
        // Wallpapers come unlocked
        activity.binding.tab4.performClick()
        AppTestSupport.idle()
        val f = activity.supportFragmentManager.findFragmentById(R.id.nav_host)!!
            .childFragmentManager.primaryNavigationFragment as wallpapers
        val list = f.binding!!.recyclerView
        // With premium, the second wallpaper tap leaves saveLabel reading R.string.downloaded.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppTestSupport.idle()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppTestSupport.idle()
        assertEquals(activity.getString(R.string.downloaded), f.binding!!.saveLabel.text)
    }

    @Test fun aPurchaseOwnedBeforeTheStartMakesThePremiumUser() {
        // Set before launch, so premiumUser comes from the purchase found during start-up.
        b_2.testPurchase = "premium_tarot"
        val activity = AppTestSupport.launch()
        assertTrue(MainActivity.premiumUser)
        assertEquals(View.GONE, activity.binding.adContainer.visibility)
    }

    @Test fun notReadyReportsTheErrorAndLaunchesNothing() {
        b_2.serviceAvailable = false
        val activity = AppTestSupport.launch()
        val flows = b_2.flows
        buy(activity)
        // The error is only logged; flows is unchanged, so no purchase flow was started.
        assertTrue(errors().contains("buy. Google billing service is not ready yet.(mBillingClient is not ready yet - 001)"))
        assertEquals(flows, b_2.flows)
        assertFalse(MainActivity.premiumUser)
    }
}
