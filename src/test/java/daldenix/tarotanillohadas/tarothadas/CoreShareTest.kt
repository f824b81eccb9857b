/*
 * Checks sharing from the "more" panel and from the activity through Robolectric. Each test resets
 * shared state, starts the test server, launches MainActivity via AppTestSupport and reads the
 * intents the activity starts. Packages are registered with the shadow package manager before a
 * button is clicked, so which app is targeted depends on what is installed. Robolectric queues
 * started activities and nextStartedActivity removes one per call, so each click is followed by
 * exactly one read.
 */
package daldenix.tarotanillohadas.tarothadas

import android.content.Intent
import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J13: the share buttons of the "more" panel and the share link of the result screens. */
@RunWith(RobolectricTestRunner::class)
class CoreShareTest {
    @Before fun setUp() {
        // Reset runs before the server starts, so each test begins with fresh static state and a
        // fresh server.
        AppTestSupport.reset()
        AppTestSupport.server()
    }

    /**
     * Registers bare PackageInfo entries that carry only a package name, which is all these
     * lookups by package need.
     */
    private fun install(activity: MainActivity, vararg packages: String) = packages.forEach {
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = it })
    }

    @Test fun eachButtonSharesToItsApp() {
        val activity = AppTestSupport.launch()
        install(activity, "com.whatsapp", "com.facebook.orca", "com.instagram.android",
            "org.thunderdog.challegram", "com.snapchat.android")
        // tab5 opens the panel that holds shareButtons.
        activity.binding.tab5.performClick()
        val expected = listOf("com.whatsapp", "com.facebook.orca", "com.instagram.android",
            "org.thunderdog.challegram", "com.snapchat.android")
        // The first five buttons match expected in order: button i must send an ACTION_SEND aimed
        // at expected[i], with text that begins with the string resource passed by raw id.
        activity.binding.shareButtons.take(5).forEachIndexed { i, button ->
            button.performClick()
            val sent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_SEND, sent.action)
            assertEquals(expected[i], sent.`package`)
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(activity.getString(2131886350)))
        }
        // Any app: the chooser
        activity.binding.shareButtons[5].performClick()
        // The sixth button names no app, so a chooser is started instead.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
    }

    @Test fun telegramFirstChoiceAndMissingApps() {
        val activity = AppTestSupport.launch()
        // Both installed packages can serve button 3, and the first one is chosen over the second.
        install(activity, "org.telegram.messenger", "org.thunderdog.challegram")
        activity.binding.shareButtons[3].performClick()
        assertEquals("org.telegram.messenger", shadowOf(activity).nextStartedActivity.`package`)
        // Messenger and Facebook both missing
        activity.binding.shareButtons[1].performClick()
        // Neither package behind button 1 is installed, so nothing starts, the queue is empty and
        // a toast with app_not_installed is shown.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(activity.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast())
    }

    @Test fun shareAppLinkOffersTheStoreLink() {
        val activity = AppTestSupport.launch()
        activity.shareAppLink()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real send intent in EXTRA_INTENT, and its text ends with the store
        // path for this package name.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=" + activity.packageName))
    }
}
