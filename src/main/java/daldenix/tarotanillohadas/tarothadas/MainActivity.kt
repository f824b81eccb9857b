/*
 * Drives the app from start-up to the menu: onCreate wires the views, reads any deep link and asks
 * for consent; proceed then loads the content once, and later calls only show the menu again.
 * Per-instance fields hold ad, rating and speech state. The companion object's static fields hold
 * content and selections that the fragments read and write, and they last as long as the process.
 * Small preferences live in this activity's private SharedPreferences as floats, with -1 meaning
 * absent. Downloads and share intents are started here for the listener classes that call back in.
 */
package daldenix.tarotanillohadas.tarothadas

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import app.callbacks.PrivacyMenuCallback
import app.model.CardBack
import app.tarot.BillingConnector
import app.tarot.DispatchLambda
import app.tarot.listeners.AdFullScreenCallback
import app.tarot.listeners.ArticleCallback
import app.tarot.listeners.CardItem
import app.tarot.listeners.ConsentAdListener
import app.tarot.listeners.ConsentLoadListener
import app.tarot.listeners.MainActivityClickListener
import app.tarot.listeners.MainActivityTask
import app.tarot.listeners.MenuEntry
import app.tarot.listeners.PressScaleTouchListener
import app.tarot.listeners.ResultCallback
import app.tarot.listeners.ScaleTouchListener
import app.tarot.listeners.ShareClickListener
import app.tarot.listeners.TarotCard
import app.tarot.listeners.TarotClickListener
import app.tarot.listeners.WallpaperCategory
import app.tarot.listeners.WallpaperItem
import app.ui.cards.ValueMapper
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import databinding.MainBinding
import helpers.Request
import network.HttpPostThread
import java.io.File
import java.net.URL
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * The app's only activity: checks consent, loads the content from the content server, then shows
 * the menu (MenuFragment in the navigation host) with its tabs, panels and ads.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any listener is attached, so every later method assumes it is
     * initialized.
     */
    lateinit var binding: MainBinding
    lateinit var consentInfo: ConsentInformation
    lateinit var billingConnector: Request
    @JvmField var optionsMenu: Menu? = null
    // Content-load failures while the consent layout is hidden (ConsentAdListener type 1)
    @JvmField var pageIndex = 0
    /**
     * Set to true when the native ad load starts in loadAds.
     */
    @JvmField var nativeAdLoading = false
    @JvmField var nativeAd: NativeAd? = null
    @JvmField var adsLoaded = false
    @JvmField var premiumKey = "premium_tarot"
    // Stars picked in the rate panel, 1 to 5
    @JvmField var selectedIndex = 0
    @JvmField var shareRequested = false
    @JvmField var backupInterstitialAd: InterstitialAd? = null
    @JvmField var interstitialShown = false
    @JvmField var textToSpeech: TextToSpeech? = null
    @JvmField var rewardedAd: RewardedAd? = null
    @JvmField var interactionHelper: PrivacyMenuCallback? = null
    @JvmField var resultImageLoaded = false

    /**
     * Holds at most one loaded interstitial; showInterstitial empties it before showing, so one ad
     * is never shown twice.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Counts calls to maybeShowInterstitial for the one-in-three rule.
     */
    private var interstitialCalls = 0
    /**
     * Becomes true on the first loadContent, so later proceed calls skip the content request.
     */
    private var contentRequested = false
    /**
     * Guards the one-time steps at the end of showMainMenu.
     */
    private var menuShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Wraps a BillingConnector built on this activity.
        billingConnector = Request(BillingConnector(this))
        // Starts the speech engine early, so it has time to initialize before anything speaks.
        restartTextToSpeech()
        // The link is read before the consent check, so hasLinkCode is already set when
        // showMainMenu runs.
        readLinkCode(intent)

        binding.tab1.setOnClickListener(MainActivityClickListener(this, 0))
        binding.tab2.setOnClickListener(MainActivityClickListener(this, 1))
        binding.tab3.setOnClickListener(MainActivityClickListener(this, 2))
        binding.tab4.setOnClickListener(MainActivityClickListener(this, 3))
        binding.tab5.setOnClickListener(MainActivityClickListener(this, 4))
        binding.rateDone.setOnClickListener(MainActivityClickListener(this, 5))
        binding.rateLater.setOnClickListener(MainActivityClickListener(this, 6))
        binding.rateSend.setOnClickListener(MainActivityClickListener(this, 11))
        binding.infoClose.setOnClickListener(MainActivityClickListener(this, 7))
        binding.exitButton.setOnClickListener(MainActivityClickListener(this, 8))
        binding.premiumButton.setOnClickListener(MainActivityClickListener(this, 9))
        binding.introClose.setOnClickListener(MainActivityClickListener(this, 10))
        binding.rewardButton.setOnClickListener(MainActivityClickListener(this, 12))
        binding.mainMenu.setOnClickListener(MainActivityClickListener(this, 17))
        binding.acceptButton.setOnClickListener(MainActivityClickListener(this, 18))
        binding.introView.setOnClickListener(
            TarotClickListener(this, AnimationUtils.loadAnimation(this, R.anim.title_in), 4))
        // The loading overlay takes a listener so that taps on it go no further.
        binding.loadingOverlay.setOnClickListener(TarotClickListener(this, Ref.BooleanRef().apply { element = true }, 3))
        // Rate stars set selectedIndex 1..5
        binding.rateStars.forEachIndexed { i, star ->
            star.setOnClickListener {
                // Worked example: tapping the third star (i = 2) stores 3, and the loop keeps
                // stars 0 to 2 fully opaque while 3 and 4 drop to 0.4.
                selectedIndex = i + 1
                binding.rateStars.forEachIndexed { j, s -> s.alpha = if (j <= i) 1f else 0.4f }
            }
        }
        // Share buttons: WhatsApp, Messenger, Instagram, Telegram, Snapchat, any app
        binding.shareButtons.forEachIndexed { i, button ->
            button.setOnClickListener(ShareClickListener(this, getString(R.string.share_text), Ref.ObjectRef<Uri?>(), i))
            // This touch listener takes the place of any earlier touch listener on the button; the
            // click listener above is kept.
            addAnimToBtnShare(button)
        }
        listOf(binding.tab1, binding.tab2, binding.tab3, binding.tab4, binding.tab5).forEach { addAnimToBtn(it) }

        consentInfo = UserMessagingPlatform.getConsentInformation(this)
        // Called last, after every view is wired, because its answer may lead straight to proceed
        // and showMainMenu.
        checkConsentStatus()
    }

    // A link tarotanillo://diario?cartas=1,4,19&texto=0 opens that diary reading once the menu shows
    private fun readLinkCode(intent: Intent?) {
        val data = intent?.data ?: return
        // Entries that are not numbers are dropped: cartas=2,x,7 becomes [2, 7], which is too
        // short and so ignored.
        val ids = data.getQueryParameter("cartas")?.split(",")?.mapNotNull { it.trim().toIntOrNull() }
        if (ids == null || ids.size < 3) return
        // Only the first three ids are used; extra ones are ignored.
        for (i in 0..2) CardPicker.drawnCardIds[i] = ids[i]
        // A missing or non-numeric texto selects 0.
        pendingCardIndex = data.getQueryParameter("texto")?.toIntOrNull() ?: 0
        hasLinkCode = true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        optionsMenu = menu
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item goes to the default handling.
        if (item.itemId != R.id.menu_privacy) return super.onOptionsItemSelected(item)
        // The privacy options form; its dismissal re-enables the buttons and checks consent again
        UserMessagingPlatform.showPrivacyOptionsForm(this, ConsentLoadListener(this))
        return true
    }

    override fun onDestroy() {
        // Shut down before super, while the engine still belongs to a live activity.
        textToSpeech?.shutdown()
        super.onDestroy()
    }

    private val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController

    fun checkConsentStatus() {
        val listener = ConsentAdListener(this, 0)
        // The same listener handles both the success and the failure of the update.
        consentInfo.requestConsentInfoUpdate(this, listener, listener)
    }

    // Goes on once consent is settled: loads the content the first time, afterwards shows the menu
    fun proceed() {
        binding.consentLayout.visibility = View.GONE
        // The first call starts the content load; every later call, for instance after the privacy
        // form, only shows the menu again.
        if (!contentRequested) loadContent(false) else showMainMenu()
    }

    // MainActivityTask 3 posts to the content server off the UI thread; ConnectionTask 5 answers
    fun loadContent(retry: Boolean) {
        // Set before the request starts, so a proceed arriving during the load does not start a
        // second one.
        contentRequested = true
        if (retry) binding.errorLayout.visibility = View.GONE
        binding.loadingAnimation.visibility = View.VISIBLE
        // run() is called on this thread; the task itself moves the post off the UI thread.
        MainActivityTask(this, 3).run()
    }

    fun showMainMenu() {
        hideLoadingViews(this)
        binding.errorLayout.visibility = View.GONE
        binding.consentLayout.visibility = View.GONE
        binding.resultLayout.visibility = View.VISIBLE
        // Clears any screen stacked on top of the menu while keeping the menu itself, each time
        // this is called.
        navController.popBackStack(R.id.dest_menu, false)
        if (menuShown) return
        menuShown = true
        // The card back chosen in an earlier session
        restoreCardBack()
        // "intro" is written as 1 by hideIntroViews, so -1 (never stored) means the intro has not
        // been dismissed yet.
        if (getFloatPref("intro") == -1f) binding.introView.visibility = View.VISIBLE
        showRatePanelIfDue()
        // Ads are requested only when the menu first shows, and never for premium users.
        if (!premiumUser) loadAds()
        // The diary reading from the deep link opens only after the menu is ready.
        if (hasLinkCode) MainActivityTask(this, 4).run()
    }

    // Both card-back fields go back to the applied back ("sel_rev", the default "" when none)
    fun restoreCardBack() {
        val saved = getStringPref("sel_rev") ?: ""
        // When no back has that id, both fields keep their current values.
        cardBacks.firstOrNull { it.id == saved }?.let { shownCardBack = it; selectedCardBack = it }
    }

    // The rate prompt shows until "rated" is 1, at most once a day ("lastrated"); the first start
    // only records the time
    private fun showRatePanelIfDue() {
        if (getRatedPref() == 1f) return
        val last = getFloatPref("lastrated")
        val now = System.currentTimeMillis()
        // On the first start there is no stored time, so the time is recorded and nothing is
        // shown.
        if (last == -1f) {
            putFloatPref(now.toFloat(), "lastrated")
        } else if (now - last.toLong() > 24 * 60 * 60 * 1000L) {
            binding.ratePanel.visibility = View.VISIBLE
            binding.rateOverlay.visibility = View.VISIBLE
        }
    }

    // Tabs: 1 menu, 2 card meanings, 3 articles, 4 wallpapers, 5 info panel
    fun selectTab(tab: Int) {
        // Tabs 1 and 5 return early; only tabs 2 to 4 reach the navigate call.
        val destination = when (tab) {
            1 -> { showMainMenu(); return }
            2 -> R.id.dest_cartas
            3 -> R.id.dest_articles
            4 -> R.id.dest_wallpapers
            else -> {
                binding.infoPanel.visibility = View.VISIBLE
                return
            }
        }
        // Popping up to the menu (not inclusive) before navigating stops tabs piling up, so back
        // always returns to the menu.
        navController.navigate(destination, null, NavOptions.Builder().setPopUpTo(R.id.dest_menu, false).build())
    }

    fun hideIntroViews() {
        // Stored before the views change, so the intro stays hidden on later starts.
        putFloatPref(1f, "intro")
        binding.splashView.visibility = View.GONE
        binding.titleView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.title_in))
    }

    fun showRestartDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.restart_title)
            .setMessage(R.string.restart_message)
            .setPositiveButton(R.string.restart_ok) { _, _ ->
                finish()
                // The activity finishes, and a fresh instance runs onCreate and the consent check
                // again.
                startActivity(Intent(this, MainActivity::class.java))
            }
            .setNegativeButton(R.string.restart_cancel, null)
            .show()
    }

    fun hideRewardButton() {
        // Only hides the button; a rewarded ad that is already loaded is kept.
        binding.rewardButton.visibility = View.GONE
    }

    fun enablePremiumMode() {
        // Hides the ad areas and the reward button for this session and confirms with a toast.
        binding.nativeAdContainer.visibility = View.GONE
        binding.adContainer.visibility = View.GONE
        hideRewardButton()
        showMessage(getString(R.string.premium_enabled))
    }

    fun toggleLoading(show: Boolean) {
        // Shown by BitmapTarget callers while a wallpaper loads, and hidden again on every outcome
        // there.
        binding.loadingOverlay.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    // Ads (stand-ins in stubs/): interstitial, backup interstitial, native ad in adContainer
    private fun loadAds() {
        loadInterstitial()
        // The backup interstitial is only stored here; this method never shows it.
        InterstitialAd.load(this, BACKUP_INTERSTITIAL_UNIT, object : AdLoadCallback<InterstitialAd>() {
            override fun onAdLoaded(ad: InterstitialAd) { backupInterstitialAd = ad }
        })
        nativeAdLoading = true
        // The native ad is handed to the consent listener, bound into the container's
        // NativeAdView, and then task 1 runs, in that order.
        NativeAd.load(this, NATIVE_UNIT) { ad ->
            ConsentAdListener(this, 2).onNativeAdLoaded(ad)
            binding.adContainer.adView.setNativeAd(ad)
            MainActivityTask(this, 1).run()
        }
    }

    fun loadInterstitial() {
        InterstitialAd.load(this, INTERSTITIAL_UNIT, object : AdLoadCallback<InterstitialAd>() {
            // A later successful load replaces any ad still waiting in the field.
            override fun onAdLoaded(ad: InterstitialAd) { interstitialAd = ad }
        })
    }

    // Every third call shows an interstitial
    fun maybeShowInterstitial() {
        // Worked example: calls 1 and 2 only count, call 3 shows an ad, and calls 6, 9 and so on
        // show ads too.
        interstitialCalls++
        if (interstitialCalls % 3 == 0) showInterstitial()
    }

    fun showInterstitial() {
        if (premiumUser) return
        // When no ad is ready, a load is started and nothing is shown this time.
        val ad = interstitialAd ?: return loadInterstitial()
        interstitialAd = null
        // The callback is attached before show so that it sees the ad's full-screen events.
        ad.fullScreenContentCallback = AdFullScreenCallback(this, 1)
        ad.show(this)
    }

    fun loadRewardedAd() {
        RewardedAd.load(this, REWARDED_UNIT, object : AdLoadCallback<RewardedAd>() {
            override fun onAdLoaded(ad: RewardedAd) { rewardedAd = ad }
        })
    }

    // The reward goes to interactionHelper (card backs, wallpapers)
    fun showRewardedAd() {
        // Without a loaded ad the tap does nothing; the field is emptied before show, and this
        // method does not load the next ad.
        val ad = rewardedAd ?: return
        rewardedAd = null
        // The earned reward goes to interactionHelper if one is set; otherwise it is dropped.
        ad.show(this) { item -> interactionHelper?.onUserEarnedReward(item) }
    }

    /**
     * The private preferences file of this activity; every pref helper below reads or writes
     * through it.
     */
    fun getPreferences(): SharedPreferences = getPreferences(Context.MODE_PRIVATE)

    // -1f when absent
    fun getFloatPref(key: String): Float = getPreferences().getFloat(key, -1f)

    /**
     * apply writes in the background, so a read straight after already sees the new value in
     * memory.
     */
    fun putFloatPref(value: Float, key: String) = getPreferences().edit().putFloat(key, value).apply()

    /**
     * 1 means the user has rated; the rate panel and the article's rating row are hidden then.
     */
    fun getRatedPref(): Float = getFloatPref("rated")

    fun getStringPref(key: String): String? = getPreferences().getString(key, null)

    // A string resource by its name, "" when there is none
    fun getStringResource(name: String): String {
        // getIdentifier returns 0 when no string has that name.
        val id = resources.getIdentifier(name, "string", packageName)
        return if (id == 0) "" else getString(id)
    }

    fun loadImageInto(url: String, imageView: ImageView) {
        // The url goes through HttpPostThread.resolve before Glide loads it.
        Glide.with(this).load(HttpPostThread.resolve(url)).into(imageView)
    }

    fun addAnimToBtn(view: View) = view.setOnTouchListener(PressScaleTouchListener(0))

    fun addAnimToBtnShare(view: View) = view.setOnTouchListener(ScaleTouchListener(Ref.FloatRef(), Ref.FloatRef()))

    fun restartTextToSpeech() {
        // The old engine is stopped and shut down before a new one replaces it, so only one is
        // held.
        textToSpeech?.stop()
        textToSpeech?.shutdown()
        textToSpeech = TextToSpeech(this) { status ->
            if (status == TextToSpeech.SUCCESS) textToSpeech?.language = Locale.getDefault()
        }
    }

    fun setBoleResultImageLoaded(loaded: Boolean) {
        // Only records the flag in resultImageLoaded.
        resultImageLoaded = loaded
    }

    // Shares the app's store link through any app the user picks
    fun shareAppLink() {
        // Plain text: the share text, a space, then the store page built from this package's name.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " " + storeLink(this))
        startActivity(Intent.createChooser(send, getString(R.string.share_with)))
    }

    fun sendRatingEmail(stars: Int) {
        // The mailto address comes from a string resource, and stars fill the placeholder in the
        // subject.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.rating_email)))
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.rating_subject, stars))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app handles mailto, so the user gets a toast and no exception.
            showMessage(getString(R.string.no_email_app))
        }
    }

    // Downloads url to filesDir/musica/fileName on a thread: onStart runs first, onDone after a
    // complete download, onError after a failed one, all on the UI thread
    fun launchTask(context: Context, url: String, fileName: String, onStart: ResultCallback,
                   onDone: ArticleCallback, onError: ResultCallback) {
        // runOnUiThread runs onStart at once when launchTask is called from the UI thread, before
        // the thread starts.
        runOnUiThread(onStart)
        Thread {
            // The final name is created only by the rename below, so a file under this name is
            // always a complete download; this is what ArticleCallback checks.
            val file = File(context.filesDir, "musica/$fileName")
            val ok = try {
                file.parentFile!!.mkdirs()
                val part = File(file.path + ".part")
                // Bytes go to a .part file first, and use closes both streams even when the copy
                // throws.
                URL(HttpPostThread.resolve(url)).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                // ok is the rename's result, so a failed rename also counts as a failed download.
                part.renameTo(file)
            } catch (e: Exception) {
                // Any exception, network or file, ends in onError; a leftover .part file is not
                // deleted.
                false
            }
            // Exactly one of the two callbacks runs, back on the UI thread.
            runOnUiThread(if (ok) onDone else onError)
        }.start()
    }

    companion object {
        const val INTERSTITIAL_UNIT = "ca-app-pub-tarot/interstitial"
        const val BACKUP_INTERSTITIAL_UNIT = "ca-app-pub-tarot/interstitial-backup"
        const val REWARDED_UNIT = "ca-app-pub-tarot/rewarded"
        const val NATIVE_UNIT = "ca-app-pub-tarot/native"

        /**
         * Set by readLinkCode and read once, when the menu first shows.
         */
        @JvmField var hasLinkCode = false
        /**
         * Makes showMainMenu and showInterstitial skip ads.
         */
        @JvmField var premiumUser = false
        /**
         * Starts as an empty item until the articles list sets it; Article reads it in
         * onViewCreated.
         */
        @JvmField var selectedArticle = CardItem()
        @JvmField var currentScreen = ""
        @JvmField var menuEntryPicker: DispatchLambda? = null
        @JvmField var selectedEntry: MenuEntry? = null
        @JvmField var wallpaperList: ArrayList<WallpaperItem>? = null
        @JvmField var cardBacks = ArrayList<CardBack>()
        @JvmField var shownCardBack = CardBack()
        @JvmField var selectedCardBack = CardBack()
        @JvmField var cardBackSelector: ValueMapper? = null
        @JvmField var articleRows = ArrayList<Any>()
        @JvmField var wallpaperCategories: ArrayList<WallpaperCategory>? = null
        @JvmField var wallpaperThemes = ArrayList<TarotCard>()
        @JvmField var defaultTheme = ""
        /**
         * The diary text index taken from the deep link, 0 when the link has none.
         */
        @JvmField var pendingCardIndex: Int? = null
        // Blur radius and dim amount of the wallpaper preview (BlurView.setupBlur)
        @JvmField var swipeThreshold = 20f
        @JvmField var animationScale = 0.6f

        @JvmStatic
        fun hideLoadingViews(activity: MainActivity) {
            // The animation is paused as well as hidden, so it stops running once it is gone.
            activity.binding.loadingAnimation.pauseAnimation()
            activity.binding.loadingAnimation.visibility = View.GONE
            activity.binding.loadingOverlay.visibility = View.GONE
            activity.binding.splashView.visibility = View.GONE
        }

        /**
         * Built from this package's name, so it follows the installed package id.
         */
        fun storeLink(activity: MainActivity) = "https://play.google.com/store/apps/details?id=" + activity.packageName

        // Sends the text (and the image Uri held in deck, if any) to one app; "" lets the user pick
        @JvmStatic
        fun shareApp(activity: MainActivity, text: String, deck: Ref.ObjectRef<*>, packageName: String) {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text + " " + storeLink(activity))
            // A Uri in deck switches the intent to an image share that carries it as the stream;
            // any other value is ignored.
            val image = deck.element as? Uri
            if (image != null) send.setType("image/*").putExtra(Intent.EXTRA_STREAM, image)
            // An empty package name opens the chooser; a named package opens directly only if it
            // is installed.
            if (packageName == "") {
                activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_with)))
            } else if (isInstalled(activity, packageName)) {
                activity.startActivity(send.setPackage(packageName))
            } else {
                activity.showMessage(activity.getString(R.string.app_not_installed))
            }
        }

        // Like shareApp with packageA, or with packageB when packageA is not installed
        @JvmStatic
        fun shareToPackage(activity: MainActivity, text: String, deck: Ref.ObjectRef<*>, packageA: String, packageB: String) {
            // When neither package is installed, shareApp receives packageB and shows the
            // not-installed toast.
            shareApp(activity, text, deck, if (isInstalled(activity, packageA)) packageA else packageB)
        }

        /**
         * getPackageInfo throws NameNotFoundException for a package the package manager cannot
         * find, which is reported as not installed.
         */
        private fun isInstalled(activity: MainActivity, packageName: String): Boolean = try {
            activity.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
