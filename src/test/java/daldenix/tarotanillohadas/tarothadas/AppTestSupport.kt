package daldenix.tarotanillohadas.tarothadas

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.ump.ConsentInformation
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.ContentServer
import java.time.Duration

/**
 * Test support: the stub content server on a free loopback port, MainActivity launched the way
 * the host starts it, and idling (main looper plus the app's background threads) until the menu
 * shows.
 */
object AppTestSupport {
    private var server: ContentServer? = null

    /** Starts the stub server once and points the app at it (system property tarot.server). */
    @JvmStatic
    fun server(): ContentServer {
        val s = server ?: ContentServer.start(0).also { server = it }
        System.setProperty("tarot.server", s.url())
        return s
    }

    /** Points the app at a loopback port where no server answers. */
    @JvmStatic
    fun serverDown() {
        val gone = ContentServer.start(0)
        System.setProperty("tarot.server", gone.url())
        gone.stop()
    }

    /** Clears what the app and the stand-ins keep in statics between launches. */
    @JvmStatic
    fun reset() {
        MainActivity.hasLinkCode = false
        MainActivity.premiumUser = false
        MainActivity.pendingCardIndex = null
        MainActivity.menuEntryPicker = null
        MainActivity.cardBackSelector = null
        ConsentInformation.formAvailable = false
        ConsentInformation.formShown = false
    }

    /** Launches MainActivity against the stub server; with waitForMenu, idles until the menu shows. */
    @JvmStatic
    @JvmOverloads
    fun launch(intent: Intent? = null, waitForMenu: Boolean = true): MainActivity {
        val controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
        else Robolectric.buildActivity(MainActivity::class.java, intent)
        val activity = controller.setup().get()
        if (waitForMenu) idleUntil { menuShown(activity) }
        return activity
    }

    @JvmStatic
    fun navController(activity: MainActivity): NavController =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController

    @JvmStatic
    fun menuShown(activity: MainActivity) = activity.binding.resultLayout.visibility == View.VISIBLE &&
        navController(activity).currentDestination?.id == R.id.dest_menu

    /** Runs the main looper (advancing its clock) until condition holds, 10 s at most. */
    @JvmStatic
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(10)
        }
    }

    /** Runs the main looper for a while (posted work, animations, delayed tasks). */
    @JvmStatic
    fun idle(millis: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The texts a user sees: every shown TextView (and Button) of the window, in tree order. */
    @JvmStatic
    fun visibleTexts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        if (view !is ViewGroup) return own
        return own + (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    }
}
