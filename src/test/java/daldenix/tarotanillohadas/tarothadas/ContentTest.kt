/*
 * Runs the articles tab against the stub server in a chosen default locale. articles() launches
 * the app and opens the list, row() brings a position into layout, and open() taps the first row
 * and waits for the Article screen. Results come from the bindings, the files under
 * filesDir/musica, AudioSession.current, the rated preference and the intents recorded by the
 * shadow activity. The default locale and the tarot.server property are JVM-wide, so tearDown puts
 * both back.
 */
package daldenix.tarotanillohadas.tarothadas

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.state.AudioSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.Locale

/** J8 articles (list, article in the device language, its two tracks, rating) and J9 other apps. */
@RunWith(RobolectricTestRunner::class)
class ContentTest {
    /**
     * Captured when the test instance is built, before any test changes the default locale.
     */
    private val locale = Locale.getDefault()

    @Before fun setUp() {
        AppTestSupport.reset()
        // Every data source reports 60000 ms and no preparation delay, so MediaPlayer can prepare
        // the downloaded tracks.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60000, 0) }
    }

    @After fun tearDown() {
        Locale.setDefault(locale)
        // Points tarot.server at the running stub again, undoing serverDown for later tests.
        AppTestSupport.server()
    }

    private fun screen(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host)!!.childFragmentManager.primaryNavigationFragment

    // Starts the app in lang and opens the articles tab; returns the list.
    private fun articles(lang: String): Pair<MainActivity, RecyclerView> {
        // Set before launch, so the app chooses the article language from this locale.
        Locale.setDefault(Locale(lang))
        AppTestSupport.server()
        val activity = AppTestSupport.launch()
        activity.binding.tab3.performClick()
        // The tab switch completes on the looper; the extra idle lets the list load and lay out.
        AppTestSupport.idleUntil { screen(activity) is articles }
        AppTestSupport.idle()
        return activity to (screen(activity) as articles).binding!!.recyclerView
    }

    private fun row(list: RecyclerView, position: Int): View {
        // RecyclerView has holders only for laid-out positions; without the scroll and idle,
        // findViewHolderForAdapterPosition returns null for a row offscreen.
        list.scrollToPosition(position)
        AppTestSupport.idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun open(activity: MainActivity, list: RecyclerView): Article {
        row(list, 0).performClick()
        AppTestSupport.idleUntil { screen(activity) is Article }
        return screen(activity) as Article
    }

    @Test fun articleInTheDeviceLanguagePlaysPausesAndIsRated() {
        val (activity, list) = articles("de")
        assertEquals("Die Kraft des Mondes", row(list, 0).findViewById<TextView>(R.id.action_title).text.toString())
        val article = open(activity, list)
        val b = article.binding!!
        assertTrue(b.articleText.text.startsWith("Der Mond leitet"))

        // Play: both tracks are downloaded from the stub server into filesDir/musica, then played
        b.playButton.performClick()
        // isPlaying turns true only after the downloads finish, so the file checks below rely on
        // this wait.
        AppTestSupport.idleUntil { article.isPlaying }
        val dir = File(activity.filesDir, "musica")
        assertTrue(File(dir, "music.wav").length() > 0 && File(dir, "voice_de.wav").length() > 0)
        assertEquals(View.VISIBLE, b.trackView.visibility)
        val session = AudioSession.current!!
        // The session reports 3 while playing and 4 after the pause; after a resume the state can
        // lag the click, hence the wait below.
        assertEquals(3, session.playbackState)

        b.playButton.performClick()
        assertFalse(article.isPlaying)
        assertFalse(article.mediaPlayer!!.isPlaying)
        assertEquals(4, session.playbackState)

        b.playButton.performClick()
        assertTrue(article.mediaPlayer!!.isPlaying)
        AppTestSupport.idleUntil { session.playbackState == 3 }

        // Five stars: "rated" is stored, the row hides and the store page opens
        b.rateStars.getChildAt(4).performClick()
        b.rateButton.performClick()
        assertEquals(1f, activity.getRatedPref())
        assertEquals(View.GONE, b.rateButton.visibility)
        // Drains every started intent, since the store intent need not be the last one.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        assertTrue(started.any { it.data?.scheme == "market" })
    }

    @Test fun fiveStarsWithNoStoreAppStillStoreRated() {
        val (activity, list) = articles("en")
        val b = open(activity, list).binding!!
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // this checks that the rating is stored even when the store cannot open.
        shadowOf(activity.application).checkActivities(true)
        b.rateStars.getChildAt(4).performClick()
        b.rateButton.performClick()
        assertEquals(1f, activity.getRatedPref())
    }

    @Test fun otherLanguagesFallBackToEnglish() {
        val (activity, list) = articles("ja")
        val article = open(activity, list)
        // With "ja" both the selected article and its voice track are the English ones.
        assertEquals("The power of the moon", MainActivity.selectedArticle.title)
        assertTrue(article.binding!!.articleText.text.startsWith("The moon guides"))
        article.binding!!.playButton.performClick()
        AppTestSupport.idleUntil { article.isPlaying }
        assertTrue(File(activity.filesDir, "musica/voice_en.wav").exists())
    }

    @Test fun articleNotFetchedStaysOnTheList() {
        val (activity, list) = articles("es")
        // The list is already loaded, so only the article fetch meets the closed port.
        AppTestSupport.serverDown()
        row(list, 1).performClick()
        AppTestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.check_connection) }
        assertTrue(screen(activity) is articles)
        // The failure leaves the list showing and hides the loading overlay again.
        assertEquals(View.GONE, activity.binding.loadingOverlay.visibility)
    }

    @Test fun appRowsLaunchAnInstalledAppElseOpenItsPage() {
        val component = ComponentName("com.example.runes", "com.example.runes.Main")
        val packages = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().packageManager)
        // Registered before launch, so a launcher activity exists for row 3's package but not for
        // row 4's.
        packages.addActivityIfNotPresent(component)
        packages.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val (activity, list) = articles("en")
        row(list, 3).performClick()
        assertEquals("com.example.runes", shadowOf(activity).nextStartedActivity.component?.packageName)
        // Row 4's package has no launcher activity, so tapping it opens the app's store page
        // through an ACTION_VIEW intent.
        row(list, 4).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.horoscope"), page.data)
    }
}
