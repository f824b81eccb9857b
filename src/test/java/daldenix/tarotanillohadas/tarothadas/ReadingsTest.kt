/*
 * Walks the readings through the UI. A menu entry opens CardPicker, taps on flip views turn cards
 * over, and the action button moves to the result fragment, which is then checked against the
 * string resources for the drawn ids. drawnCardIds on CardPicker's companion is the state shared
 * between the picker and the result screens. Tests therefore also write it directly and navigate
 * to a result destination to force a given draw. setUp relaunches MainActivity on a fresh server,
 * and the idle after each tap lets navigation and animations settle before views are read.
 */
package daldenix.tarotanillohadas.tarothadas

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CardViewHolder
import com.google.android.gms.ads.FullScreenAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** J3-J7: the readings from the menu, their result screens, the card meanings and the diary. */
@RunWith(RobolectricTestRunner::class)
class ReadingsTest {
    private lateinit var activity: MainActivity

    @Before fun setUp() {
        AppTestSupport.reset()
        AppTestSupport.server()
        activity = AppTestSupport.launch()
    }

    /**
     * The fragment currently shown in the nav host.
     */
    private fun shown(): Fragment = (activity.supportFragmentManager.findFragmentById(R.id.nav_host)
        as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

    /**
     * Looks a string resource up by name, so card texts can be built as "card7title" or "card7".
     */
    private fun s(name: String) = activity.getStringResource(name)

    /**
     * Counter strings hold an X placeholder for the number of cards left; for example, left = 2
     * puts "2" in place of X.
     */
    private fun counter(id: Int, left: Int) = activity.getString(id).replace("X", "$left")

    // Menu entry: 0 yes/no, 1 gypsy, 2 card of the day, 3 diary, 4 card meanings
    private fun openEntry(position: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.menu_list)!!
        // Scrolls first so the row's view holder exists; findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        list.scrollToPosition(position)
        AppTestSupport.idle(50)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        AppTestSupport.idle(100)
    }

    private fun tap(view: View) {
        view.performClick()
        AppTestSupport.idle(300)
    }

    // Deals a reading and reveals `count` cards; returns the picker
    private fun deal(position: Int, count: Int): CardPicker {
        openEntry(position)
        val picker = shown() as CardPicker
        val b = picker.binding!!
        // count picks the first 1, 2 or 3 of flip2, flip4 and flip6; 3 completes a three-card
        // reading.
        listOf(b.flip2, b.flip4, b.flip6).take(count).forEach { tap(it) }
        return picker
    }

    @Test fun yesNoReading() {
        openEntry(0)
        val picker = shown() as CardPicker
        val b = picker.binding!!
        assertEquals(s("tarot_s_no"), b.titleText.text.toString())
        // Yes/no starts with three cards to draw: the "other" counter with 3, then 2, then the
        // "one" counter with 1.
        assertEquals(counter(R.string.counter_text_other, 3), b.counterText.text.toString())
        tap(b.flip1)
        assertTrue(b.flip1.isBackSide)
        assertEquals(counter(R.string.counter_text_other, 2), b.counterText.text.toString())
        // A card already turned over ignores taps
        tap(b.flip1)
        assertTrue(b.flip1.isBackSide)
        // The repeated tap on flip1 left the count at one.
        assertEquals(1, picker.drawnCount)
        tap(b.flip2)
        assertEquals(counter(R.string.counter_text_one, 1), b.counterText.text.toString())
        tap(b.flip3)
        // Once the third card is drawn, the counter hides and the result layer shows.
        assertEquals(View.GONE, b.counterText.visibility)
        assertEquals(View.VISIBLE, b.resultLayer.visibility)
        val ids = CardPicker.drawnCardIds.toList()
        assertEquals(3, ids.distinct().size)
        // Three distinct ids in 0..20; the second card's front image must be the drawable named
        // carta plus its id, found by reflection on R.drawable.
        assertTrue(ids.all { it in 0..20 })
        assertEquals(R.drawable::class.java.getField("carta${ids[1]}").getInt(null),
            shadowOf(b.frontImage2.drawable).createdFromResId)
        // Further taps change nothing
        tap(b.flip7)
        // After three cards, flip7 stays face down and drawnCardIds is unchanged.
        assertEquals(false, b.flip7.isBackSide)
        assertEquals(ids, CardPicker.drawnCardIds.toList())

        tap(b.actionButton)
        val result = shown() as SinoTarotResult
        val r = result.binding!!
        // Counts the ids in the favourable set, and two or more give "si"; for example, 0, 3, 7
        // has 0 and 7, so 2 ≥ 2 gives si.
        val favourable = ids.count { it in listOf(0, 1, 2, 4, 5, 7, 12, 16, 18, 20) }
        assertEquals(activity.getString(if (favourable >= 2) R.string.si else R.string.no), r.answerText.text.toString())
        assertEquals(listOf(r.cardTitle1, r.cardTitle2, r.cardTitle3).map { it.text.toString() },
            ids.map { s("card${it}title") })
        // Share
        tap(r.animatedImage)
        // Tapping the animated image starts a share chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
    }

    @Test fun eachRevealReleasesThePreviousSoundAndLeavingReleasesTheLast() {
        // Every MediaPlayer reports a 100 ms media info, so preparing and playing succeed in the
        // shadow.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        openEntry(0)
        val picker = shown() as CardPicker
        val players = mutableListOf(picker.player!!)
        // Keeps the player held before any reveal and after each of two reveals; after leaving for
        // the menu, all three must be in the END state.
        listOf(picker.binding!!.flip1, picker.binding!!.flip2).forEach { tap(it); players.add(picker.player!!) }
        activity.binding.mainMenu.performClick()
        AppTestSupport.idleUntil { AppTestSupport.menuShown(activity) }
        players.forEach { assertEquals(ShadowMediaPlayer.State.END, shadowOf(it).state) }
    }

    @Test fun yesNeedsTwoFavourableCards() {
        val nav = AppTestSupport.navController(activity)
        // Cases: 0,3,7 has two favourable (0, 7) → si; 3,6,7 has one (7) → no; 1,2,4 has three →
        // si; 3,6,8 has none → no.
        for ((ids, answer) in listOf(listOf(0, 3, 7) to R.string.si, listOf(3, 6, 7) to R.string.no,
            listOf(1, 2, 4) to R.string.si, listOf(3, 6, 8) to R.string.no)) {
            ids.forEachIndexed { i, id -> CardPicker.drawnCardIds[i] = id }
            // Navigates by raw destination id straight to the yes/no result, skipping the picker,
            // so the result reads the ids just written.
            nav.navigate(2131296843)
            AppTestSupport.idle(100)
            assertEquals(activity.getString(answer), (shown() as SinoTarotResult).binding!!.answerText.text.toString())
        }
    }

    @Test fun gypsyReadingReadsAloudAndRates() {
        // Opens the gypsy entry and turns three cards.
        val picker = deal(1, 3)
        assertEquals(activity.getString(R.string.gitano_title), picker.binding!!.titleText.text.toString())
        tap(picker.binding!!.actionButton)
        val result = shown() as Result
        val b = result.binding!!
        val ids = CardPicker.drawnCardIds.toList()
        assertEquals(ids.map { s("card${it}title") }, listOf(b.cardTitle1, b.cardTitle2, b.cardTitle3).map { it.text.toString() })
        assertEquals(ids.map { s("card$it") }, listOf(b.cardText1, b.cardText2, b.cardText3).map { it.getText().toString() })

        // Read aloud on: the three cards' titles are spoken; off: the speech is stopped
        val tts = activity.textToSpeech!!
        // The first tap on actionLayout turns reading aloud on: the spoken text holds all three
        // titles and the card image changes.
        tap(b.actionLayout)
        val spoken = shadowOf(tts).lastSpokenText
        ids.forEach { assertTrue(spoken.contains(s("card${it}title"))) }
        assertEquals(R.drawable.casa_conseqelo, shadowOf(b.cardImage.drawable).createdFromResId)
        // The second tap shuts the engine down, and the activity then holds a new TextToSpeech
        // instance.
        tap(b.actionLayout)
        assertTrue(shadowOf(tts).isShutdown)
        assertNotSame(tts, activity.textToSpeech)
        assertEquals(R.drawable.cartacaradoria5, shadowOf(b.cardImage.drawable).createdFromResId)

        // Rating 4: store page, "rated" stored, row hidden
        assertEquals(View.GONE, b.rateButton.visibility)
        // The rate button stays hidden until a star value is chosen; choosing 4 sets selectedCard
        // to 4 and shows it.
        tap(b.cardButton4)
        assertEquals(4, result.selectedCard)
        assertEquals(View.VISIBLE, b.rateButton.visibility)
        // A rating of 4 opens the store page through a market URI, stores rated = 1 and hides the
        // stars.
        tap(b.rateButton)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals("market://details?id=" + activity.packageName, store.dataString)
        assertEquals(1f, activity.getRatedPref())
        assertEquals(View.GONE, b.rateStars.visibility)
        assertEquals(activity.getString(R.string.text_rate), b.rateTitle.text.toString())

        // Once rated, the next reading shows no rating row
        activity.binding.mainMenu.performClick()
        AppTestSupport.idleUntil { AppTestSupport.menuShown(activity) }
        // The stored rating makes the next result hide its rating layout.
        tap(deal(1, 3).binding!!.actionButton)
        assertEquals(View.GONE, (shown() as Result).binding!!.ratingLayout.visibility)
    }

    @Test fun lowRatingStoresRatedWithoutTheStore() {
        tap(deal(1, 3).binding!!.actionButton)
        val b = (shown() as Result).binding!!
        // A rating of 2 starts nothing, yet rated is still stored and the rating text hidden.
        tap(b.cardButton2)
        tap(b.rateButton)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(1f, activity.getRatedPref())
        assertEquals(View.GONE, b.ratingText.visibility)
    }

    @Test fun fiveStarsWithNoStoreAppStillStoreRated() {
        tap(deal(1, 3).binding!!.actionButton)
        val b = (shown() as Result).binding!!
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent; even
        // with no store app, 5 stars still stores rated.
        shadowOf(activity.application).checkActivities(true)
        tap(b.cardButton5)
        tap(b.rateButton)
        assertEquals(1f, activity.getRatedPref())
    }

    @Test fun cardOfTheDay() {
        openEntry(2)
        val picker = shown() as CardPicker
        val p = picker.binding!!
        assertEquals(counter(R.string.counter_text_one, 1), p.counterText.text.toString())
        tap(p.flip5)
        // Card of the day draws one card: after flip5, a tap on flip6 leaves it face down and the
        // counter hides.
        tap(p.flip6)
        assertEquals(false, p.flip6.isBackSide)
        assertEquals(View.GONE, p.counterText.visibility)
        tap(p.actionButton)
        val result = shown() as CaraDariaTarotResult
        val b = result.binding!!
        val id = CardPicker.drawnCardIds[0]
        assertEquals(s("card${id}title"), b.cardTitle.text.toString())
        assertEquals(s("card$id"), b.cardText.text.toString())
        assertEquals(View.VISIBLE, b.headerLayout.visibility)
        // Three stars, then send: the rating mail, and the row goes
        tap(b.starButton3)
        assertEquals(listOf(R.drawable.fill_star, R.drawable.fill_star, R.drawable.fill_star, R.drawable.empty_star),
            listOf(b.starButton1, b.starButton2, b.starButton3, b.starButton4).map { shadowOf(it.background).createdFromResId })
        tap(b.sendRatingButton)
        // Sending the rating starts an ACTION_SENDTO intent and hides the rating row.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).nextStartedActivity.action)
        assertEquals(View.GONE, b.ratingLayout.visibility)
        // The share icon offers the app's text and store link
        tap(b.shareButton)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith(activity.getString(R.string.share_text)) && text.endsWith("details?id=" + activity.packageName))
        // Back to the picker
        tap(b.actionButton)
        assertEquals(R.id.dest_picker, AppTestSupport.navController(activity).currentDestination!!.id)
    }

    @Test fun cardMeaningsAndEveryThirdTapAnInterstitial() {
        // clickCount lives on the companion and outlives a test, so it is zeroed to make the third
        // tap the one that shows the interstitial.
        cartas.clickCount = 0
        openEntry(4)
        AppTestSupport.idle()
        // shows is the count before any tap; it grows by one only when n = 3.
        val shows = FullScreenAd.shows
        for (n in 1..3) {
            val grid = (shown() as cartas).binding!!.recyclerView
            assertEquals(21, grid.adapter!!.itemCount)
            // Position 7 of the 21-card grid holds card 7; tapping its image opens the meaning
            // without the header.
            val holder = grid.findViewHolderForAdapterPosition(7) as CardViewHolder
            assertEquals(s("card7title"), holder.title.text.toString())
            tap(holder.image)
            val b = (shown() as CaraDariaTarotResult).binding!!
            assertEquals(s("card7title"), b.cardTitle.text.toString())
            assertEquals(s("card7"), b.cardText.text.toString())
            assertEquals(View.GONE, b.headerLayout.visibility)
            assertEquals(if (n < 3) shows else shows + 1, FullScreenAd.shows)
            // Back returns to dest_cartas, so the next pass taps the grid again.
            activity.onBackPressedDispatcher.onBackPressed()
            AppTestSupport.idle()
            assertEquals(R.id.dest_cartas, AppTestSupport.navController(activity).currentDestination!!.id)
        }
    }

    @Test fun diaryPicksItsTextByTheSplit() {
        openEntry(3)
        val d = (shown() as DiarioTarotResult).binding!!
        val ids = CardPicker.drawnCardIds.toList()
        assertEquals(ids.map { s("card${it}title") }, listOf(d.cardTitle1, d.cardTitle2, d.cardTitle3).map { it.text.toString() })
        // Two or more ids in the listed set choose the diario1/diario2 pair, fewer choose
        // diario3/diario4; without a link code, which text of the pair shows is not fixed.
        val listed = ids.count { it in listOf(1, 3, 7, 11, 14, 17, 19, 20, 21) }
        val texts = if (listed >= 2) listOf("diario1", "diario2") else listOf("diario3", "diario4")
        assertTrue(d.readingText.text.toString() in texts.map { s(it) })
        tap(d.shareButton)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)

        // With a link code its index picks the text
        val nav = AppTestSupport.navController(activity)
        // For example, 1,3,4 has two listed ids (1, 3), so the first pair, and pick 0 gives
        // diario1; 2,4,19 has one (19), so the second pair, and pick 0 gives diario3.
        for ((cards, pick, text) in listOf(Triple(listOf(1, 3, 4), 0, "diario1"), Triple(listOf(19, 20, 2), 1, "diario2"),
            Triple(listOf(2, 4, 19), 0, "diario3"), Triple(listOf(0, 5, 6), 1, "diario4"))) {
            cards.forEachIndexed { i, id -> CardPicker.drawnCardIds[i] = id }
            // hasLinkCode and pendingCardIndex are static on MainActivity; with them set, the
            // index picks the text within the pair.
            MainActivity.hasLinkCode = true
            MainActivity.pendingCardIndex = pick
            // Navigates by raw destination id to the diary result, which reads the ids just
            // written.
            nav.navigate(2131296350)
            AppTestSupport.idle(100)
            assertEquals(s(text), (shown() as DiarioTarotResult).binding!!.readingText.text.toString())
        }
    }
}
