package daldenix.tarotanillohadas.tarothadas

import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The start command (README): starts the stub server, launches MainActivity as its host does and
 * prints what is on screen, once the menu shows.
 */
// A phone-sized screen, so the whole menu fits
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ShowApp {
    @Before fun setUp() = AppTestSupport.reset()

    @Test fun showTheStartScreen() {
        AppTestSupport.server()
        val activity = AppTestSupport.launch()
        AppTestSupport.idle()
        val texts = AppTestSupport.visibleTexts(activity.window.decorView)
        println("---- on screen ----")
        texts.forEach { println(it) }
        println("-------------------")
        assertTrue(texts.isNotEmpty())
    }
}
