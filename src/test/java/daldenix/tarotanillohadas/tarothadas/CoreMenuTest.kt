/*
 * Walks the menu list, the bottom tabs, the info panel, the intro and a diary deep link, reading
 * the NavController's current destination and MainActivity's statics after each step. After each
 * menu entry the test returns to the menu and waits for menuShown, since the next tap needs
 * menu_list on screen.
 */
package daldenix.tarotanillohadas.tarothadas

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J2: menu entries open their sections, tabs, panels, intro; a diary link. */
@RunWith(RobolectricTestRunner::class)
class CoreMenuTest {
    @Before fun setUp() {
        AppTestSupport.reset()
        AppTestSupport.server()
    }

    private fun tapEntry(activity: MainActivity, position: Int) {
        // Holders exist only for laid-out positions; the scroll and short idle let
        // findViewHolderForAdapterPosition find the row.
        val list = activity.findViewById<RecyclerView>(R.id.menu_list)
        list.scrollToPosition(position)
        AppTestSupport.idle(100)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        AppTestSupport.idle(100)
    }

    @Test fun menuEntriesOpenTheirSections() {
        val activity = AppTestSupport.launch()
        // The pairs are in adapter order: pair i is entry i of menu_list. The three reading
        // entries all lead to dest_picker.
        val sections = listOf(
            "sino" to R.id.dest_picker, "gitano" to R.id.dest_picker, "carta" to R.id.dest_picker,
            "diario" to R.id.dest_diario, "cartas" to R.id.dest_cartas, "articulos" to R.id.dest_articles,
            "wallpapers" to R.id.dest_wallpapers)
        sections.forEachIndexed { position, (name, destination) ->
            tapEntry(activity, position)
            assertEquals(name, MainActivity.selectedEntry!!.name)
            assertEquals(destination, AppTestSupport.navController(activity).currentDestination!!.id)
            // Readings go back to the menu through mainMenu; the other sections go back through
            // tab1.
            if (destination == R.id.dest_picker) {
                assertEquals(name, MenuFragment.lastSelection)
                // The reading shows the way back to the menu
                assertEquals(View.VISIBLE, activity.binding.mainMenu.visibility)
                activity.binding.mainMenu.performClick()
            } else {
                activity.binding.tab1.performClick()
            }
            // Waits for the menu before the next entry, so the next tap finds menu_list.
            AppTestSupport.idleUntil { AppTestSupport.menuShown(activity) }
        }
    }

    @Test fun tabsPanelsAndIntro() {
        val activity = AppTestSupport.launch()
        val b = activity.binding
        val nav = AppTestSupport.navController(activity)
        listOf(b.tab2 to R.id.dest_cartas, b.tab3 to R.id.dest_articles, b.tab4 to R.id.dest_wallpapers).forEach { (tab, destination) ->
            tab.performClick()
            AppTestSupport.idle(100)
            assertEquals(destination, nav.currentDestination!!.id)
        }
        b.tab1.performClick()
        assertEquals(R.id.dest_menu, nav.currentDestination!!.id)
        // tab5 does not navigate; it opens infoPanel over the current screen.
        b.tab5.performClick()
        assertEquals(View.VISIBLE, b.infoPanel.visibility)
        b.infoClose.performClick()
        assertEquals(View.GONE, b.infoPanel.visibility)

        // The intro shows until its button closes it; a tap on it only hides it for now
        assertEquals(View.VISIBLE, b.introView.visibility)
        b.introView.performClick()
        assertEquals(View.GONE, b.introView.visibility)
        // A tap on the intro only hid it, so a new launch shows it again; introClose keeps it
        // hidden at the next launch.
        val again = AppTestSupport.launch().binding
        assertEquals(View.VISIBLE, again.introView.visibility)
        again.introClose.performClick()
        assertEquals(View.GONE, again.introView.visibility)
        assertEquals(View.GONE, AppTestSupport.launch().binding.introView.visibility)
    }

    @Test fun diaryLinkOpensThatReading() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("tarotanillo://diario?cartas=1,4,19&texto=1"))
        // waitForMenu is off because the link ends on dest_diario, where menuShown never holds and
        // idleUntil would time out.
        val activity = AppTestSupport.launch(link, waitForMenu = false)
        AppTestSupport.idleUntil {
            AppTestSupport.navController(activity).currentDestination?.id == R.id.dest_diario
        }
        // The cartas parameter 1,4,19 becomes drawnCardIds [1, 4, 19], in the same order.
        assertEquals(listOf(1, 4, 19), CardPicker.drawnCardIds.toList())
        // hasLinkCode is cleared once the link has been handled.
        assertFalse(MainActivity.hasLinkCode)
        assertTrue(AppTestSupport.visibleTexts(activity.window.decorView).contains(activity.getStringResource("diario2")))
    }
}
