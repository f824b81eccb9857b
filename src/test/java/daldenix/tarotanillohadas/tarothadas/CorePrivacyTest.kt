package daldenix.tarotanillohadas.tarothadas

import com.google.android.ump.ConsentInformation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J16: the privacy item with a consent form available, and the form's dismissal. */
@RunWith(RobolectricTestRunner::class)
class CorePrivacyTest {
    @Before fun setUp() {
        AppTestSupport.reset()
        AppTestSupport.server()
    }

    @Test @Config(qualifiers = "de")
    fun privacyItemGetsTheGermanTitleAndShowsTheForm() {
        ConsentInformation.formAvailable = true
        // The required consent's form shows at the start; once dismissed the app goes on
        val activity = AppTestSupport.launch()
        assertTrue(ConsentInformation.formShown)
        val item = activity.optionsMenu!!.findItem(R.id.menu_privacy)
        assertTrue(item.isVisible)
        assertEquals("Datenschutzeinstellungen", item.title.toString())

        item.title = ""
        activity.binding.retryButton.isEnabled = false
        activity.onOptionsItemSelected(item)
        AppTestSupport.idle()
        // Dismissed: retry enabled again, consent checked again (the title comes back)
        assertTrue(activity.binding.retryButton.isEnabled)
        assertEquals("Datenschutzeinstellungen", item.title.toString())
        assertTrue(AppTestSupport.menuShown(activity))
    }

    @Test fun withoutAFormTheItemStaysHidden() {
        val activity = AppTestSupport.launch()
        assertFalse(activity.optionsMenu!!.findItem(R.id.menu_privacy).isVisible)
    }
}
