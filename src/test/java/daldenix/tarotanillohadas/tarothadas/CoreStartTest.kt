/*
 * Covers launch. With the test server up, the consent layout and the loading animation are gone
 * and the menu list holds the server's content. With the server down, the error layout and the
 * retry button appear instead. pageIndex counts failed loads, and after the third failure the app
 * goes on to the menu without content. idle and idleUntil advance the main looper, so views are
 * read only once the awaited state is reached.
 */
package daldenix.tarotanillohadas.tarothadas

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.tarot.listeners.CardItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J1: consent, content from the stub server, the menu; the error layout, retry and its count. */
@RunWith(RobolectricTestRunner::class)
class CoreStartTest {
    @Before fun setUp() = AppTestSupport.reset()

    @Test fun startsToTheMenuWithTheServersContent() {
        AppTestSupport.server()
        val activity = AppTestSupport.launch()
        assertEquals(View.GONE, activity.binding.consentLayout.visibility)
        assertEquals(View.GONE, activity.binding.loadingAnimation.visibility)
        val list = activity.findViewById<RecyclerView>(R.id.menu_list)
        // Seven rows in menu_list; articleRows, cardBacks and wallpaperList are static lists on
        // MainActivity, filled from the server's response.
        assertEquals(7, list.adapter!!.itemCount)
        assertTrue(MainActivity.articleRows.any { it is CardItem && it.title == "The power of the moon" })
        assertTrue(MainActivity.cardBacks.isNotEmpty())
        assertFalse(MainActivity.wallpaperList.isNullOrEmpty())
        assertTrue(AppTestSupport.visibleTexts(activity.window.decorView).contains("Tarot Gitano"))
    }

    @Test fun serverDownShowsRetryWhichLoadsOnceTheServerIsUp() {
        AppTestSupport.serverDown()
        // waitForMenu is false because the menu never appears while the server is down.
        val activity = AppTestSupport.launch(waitForMenu = false)
        val b = activity.binding
        AppTestSupport.idleUntil { b.errorLayout.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, b.retryButton.visibility)
        assertEquals(View.INVISIBLE, b.resultLayout.visibility)
        AppTestSupport.idle(400)
        // The enabled state is checked only after 400 ms of looper time.
        assertTrue(b.retryButton.isEnabled)
        // Without content, the continue button offers a restart
        b.acceptButton.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // The server is brought back before the retry click, so the retry can load.
        AppTestSupport.server()
        b.retryButton.performClick()
        // Retry hides itself at once, before the load completes.
        assertEquals(View.GONE, b.retryButton.visibility)
        AppTestSupport.idleUntil { AppTestSupport.menuShown(activity) }
        assertEquals(View.GONE, b.errorLayout.visibility)
        assertTrue(MainActivity.articleRows.isNotEmpty())
    }

    @Test fun thirdFailureGoesOnWithoutContent() {
        AppTestSupport.serverDown()
        val activity = AppTestSupport.launch(waitForMenu = false)
        val b = activity.binding
        // Each pass waits for the error, checks that pageIndex equals the number of failures so
        // far (1, then 2), waits, and retries while the server is still down.
        for (failure in 1..2) {
            AppTestSupport.idleUntil { b.errorLayout.visibility == View.VISIBLE }
            assertEquals(failure, activity.pageIndex)
            AppTestSupport.idle(400)
            b.retryButton.performClick()
        }
        AppTestSupport.idleUntil { AppTestSupport.menuShown(activity) }
        // On the third failure pageIndex reaches 3 and the menu shows with the error layout
        // hidden.
        assertEquals(3, activity.pageIndex)
        assertEquals(View.GONE, b.errorLayout.visibility)
    }
}
