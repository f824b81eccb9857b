/*
 * Drives the card-back panel of MenuFragment: preview taps a back in backsList, and apply confirms
 * it and idles. Results are read from MainActivity.shownCardBack and selectedCardBack, the
 * activity's preferences (sel_rev for the applied back, reverse1 once back 1 is unlocked) and the
 * FullScreenAd.shows count.
 */
package daldenix.tarotanillohadas.tarothadas

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.ads.RewardedAdRetry
import com.google.android.gms.ads.FullScreenAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.jvm.internal.Ref

/** J11: choosing a card back in the menu's panel; locked backs need a rewarded ad once. */
@RunWith(RobolectricTestRunner::class)
class CardBacksTest {
    @Before fun setUp() {
        AppTestSupport.reset()
        AppTestSupport.server()
    }

    /**
     * While the menu destination shows, the menu is the nav host's primary navigation fragment.
     */
    private fun menu(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as MenuFragment

    // Opens the panel and taps the back with this id
    private fun preview(activity: MainActivity, id: String) {
        val b = menu(activity).binding!!
        b.cardBacksButton.performClick()
        // This relies on backsList children being in the same order as MainActivity.cardBacks.
        b.backsList.getChildAt(MainActivity.cardBacks.indexOfFirst { it.id == id }).performClick()
        assertEquals(View.VISIBLE, b.cardBackPanel.visibility)
        assertEquals(id, MainActivity.shownCardBack.id)
    }

    // Previews the back with this id and applies it
    private fun apply(activity: MainActivity, id: String) {
        preview(activity, id)
        menu(activity).binding!!.applyButton.performClick()
        // 2000 ms of looper time covers any rewarded ad that is shown and the save that follows
        // it.
        AppTestSupport.idle(2000)
    }

    /**
     * Activity.getPreferences opens the same preference file the activity reads these keys from.
     */
    private fun pref(activity: MainActivity, key: String) =
        activity.getPreferences(Context.MODE_PRIVATE).getString(key, null)

    @Test fun aLockedBackNeedsOneRewardedAdThenIsFree() {
        val activity = AppTestSupport.launch()
        val shows = FullScreenAd.shows
        apply(activity, "1")
        // Back 1 is locked: applying it shows one rewarded ad and records the unlock in reverse1.
        assertEquals(shows + 1, FullScreenAd.shows)
        assertEquals("1", pref(activity, "reverse1"))
        assertEquals("1", pref(activity, "sel_rev"))
        assertEquals("1", MainActivity.shownCardBack.id)
        // Switching to the default back and then to 1 again shows no further ad, since reverse1 is
        // already set.
        apply(activity, "")
        apply(activity, "1")
        assertEquals(shows + 1, FullScreenAd.shows)
        assertEquals("1", pref(activity, "sel_rev"))
        assertEquals(View.GONE, menu(activity).binding!!.blurView.visibility)
    }

    // The readings draw shownCardBack
    @Test fun aBackOnlyPreviewedIsNotUsed() {
        val activity = AppTestSupport.launch()
        preview(activity, "1")
        menu(activity).binding!!.closeButton.performClick()
        // Closing the panel after only a preview puts shownCardBack back on the saved default, "".
        assertEquals("", MainActivity.shownCardBack.id)
        // No rewarded ad came: the saved back again
        apply(activity, "2")
        preview(activity, "1")
        activity.rewardedAd = null
        // With rewardedAd null, RewardedAdRetry run directly leaves both backs on the applied "2",
        // not on the previewed "1".
        RewardedAdRetry(activity, Ref.IntRef().apply { element = 10 }, menu(activity), Handler(Looper.getMainLooper())).run()
        assertEquals("2", MainActivity.shownCardBack.id)
        assertEquals("2", MainActivity.selectedCardBack.id)
    }

    @Test fun accessTypesOneAndTwoTheDefaultAndPremiumAreFree() {
        val activity = AppTestSupport.launch()
        val shows = FullScreenAd.shows
        apply(activity, "2")
        assertEquals("2", pref(activity, "sel_rev"))
        apply(activity, "")
        assertEquals("", pref(activity, "sel_rev"))
        // A premium user gets back 1 with no ad, and no reverse1 entry is written.
        MainActivity.premiumUser = true
        apply(activity, "1")
        assertEquals("1", pref(activity, "sel_rev"))
        assertEquals(shows, FullScreenAd.shows)
        assertNull(pref(activity, "reverse1"))
    }
}
