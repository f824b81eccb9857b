/*
 * Drives the rate panel by writing lastrated before each launch, then reading the panel's
 * visibility, the started intents and the rated preference. The tests expect rated to be 1 after a
 * send or done and -1 after later. With lastrated two days back, the panel shows at launch.
 */
package daldenix.tarotanillohadas.tarothadas

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J12: the rate panel, its three buttons and when it shows. */
@RunWith(RobolectricTestRunner::class)
class CoreRateTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private val day = 24 * 60 * 60 * 1000L

    @Before fun setUp() {
        AppTestSupport.reset()
        AppTestSupport.server()
    }

    /**
     * Activity.getPreferences uses the file named MainActivity for MainActivity, so the app reads
     * this value at launch; commit() writes it before the launch that follows.
     */
    private fun lastRated(ago: Long) = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
        .putFloat("lastrated", (System.currentTimeMillis() - ago).toFloat()).commit()

    @Test fun fiveStarsOpenTheStoreAndThePanelStaysAway() {
        lastRated(2 * day)
        val activity = AppTestSupport.launch()
        val b = activity.binding
        assertEquals(View.VISIBLE, b.ratePanel.visibility)
        b.rateStars[4].performClick()
        b.rateSend.performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=" + activity.packageName, store.dataString)
        // Five stars also set shareRequested.
        assertTrue(activity.shareRequested)
        assertEquals(View.GONE, b.ratePanel.visibility)
        assertEquals(1f, activity.getRatedPref())
        // Once rated, a new launch keeps the panel away.
        assertEquals(View.GONE, AppTestSupport.launch().binding.ratePanel.visibility)
    }

    @Test fun fiveStarsWithNoStoreAppStillMarkRated() {
        lastRated(2 * day)
        val activity = AppTestSupport.launch()
        shadowOf(activity.application).checkActivities(true)
        activity.binding.rateStars[4].performClick()
        activity.binding.rateSend.performClick()
        assertEquals(1f, activity.getRatedPref())
    }

    @Test fun fewStarsThankAndMarkRated() {
        lastRated(2 * day)
        val activity = AppTestSupport.launch()
        activity.binding.rateStars[2].performClick()
        activity.binding.rateSend.performClick()
        // Fewer than five stars show a toast and leave the panel INVISIBLE, not GONE.
        assertEquals(activity.getString(2131886229), ShadowToast.getTextOfLatestToast())
        assertEquals(View.INVISIBLE, activity.binding.ratePanel.visibility)
        assertEquals(1f, activity.getRatedPref())
    }

    @Test fun laterPutsThePanelOffForADay() {
        lastRated(2 * day)
        val activity = AppTestSupport.launch()
        activity.binding.rateLater.performClick()
        // Later only hides the overlay and stores -1.
        assertEquals(View.INVISIBLE, activity.binding.rateOverlay.visibility)
        assertEquals(-1f, activity.getRatedPref())
        assertEquals(View.GONE, AppTestSupport.launch().binding.ratePanel.visibility)

        // Half a day (43,200,000 ms) after a later, the panel stays away; a day and an hour
        // (90,000,000 ms) brings it back, so the wait falls between these two.
        lastRated(day / 2)
        assertEquals(View.GONE, AppTestSupport.launch().binding.ratePanel.visibility)
        lastRated(day + 60 * 60 * 1000L)
        val due = AppTestSupport.launch()
        assertEquals(View.VISIBLE, due.binding.ratePanel.visibility)
        due.binding.rateDone.performClick()
        assertEquals(1f, due.getRatedPref())
        assertEquals(View.INVISIBLE, due.binding.ratePanel.visibility)
    }

    @Test fun firstStartOnlyRecordsTheTime() {
        val activity = AppTestSupport.launch()
        assertEquals(View.GONE, activity.binding.ratePanel.visibility)
        // With no lastrated stored, the first launch only saves the current time.
        assertTrue(activity.getFloatPref("lastrated") > 0f)
    }
}
