/*
 * Dispatches clicks from several screens by an integer action code, and each code fixes what host
 * and payload must be cast to. Code 0 pauses or resumes an article's audio, or fetches and starts
 * it. Codes 1 and 6 toggle a drawn card between two images while speaking its text or restarting
 * speech. Codes 2, 7 and any other code animate a view and share the app link. Code 3 dismisses
 * the loading overlay, code 4 ends the intro and code 5 applies a card back or routes through a
 * rewarded ad. State passes through shared Ref objects and MainActivity's static fields.
 */
package app.tarot.listeners

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.text.Html
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import daldenix.tarotanillohadas.tarothadas.Article
import daldenix.tarotanillohadas.tarothadas.BlurView
import daldenix.tarotanillohadas.tarothadas.CaraDariaTarotResult
import daldenix.tarotanillohadas.tarothadas.CardPicker
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.MenuFragment
import daldenix.tarotanillohadas.tarothadas.R
import daldenix.tarotanillohadas.tarothadas.Result
import daldenix.tarotanillohadas.tarothadas.SinoTarotResult
import app.ads.RewardedAdRetry
import app.audio.PlaybackState
import app.callbacks.PrivacyMenuCallback
import app.state.AudioSession
import app.tasks.PlaybackTask
import app.util.StateUtils
import java.io.File
import java.util.Locale
import kotlin.jvm.internal.Ref

class TarotClickListener : View.OnClickListener {

    val action: Int
    val host: Any
    val payload: Any

    /**
     * Takes the activity as host. The second constructor takes payload first, so callers must
     * match the order each action code expects.
     */
    constructor(activity: MainActivity, payload: Any, action: Int) {
        this.action = action
        this.host = activity
        this.payload = payload
    }

    constructor(payload: Any, host: Any, action: Int) {
        this.action = action
        this.payload = payload
        this.host = host
    }

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val article = payload as Article
                val activity = host as MainActivity

                // There are three states: a playing article pauses, a loaded but paused player
                // resumes, and no player means the audio files must be found or downloaded first.
                if (article.isPlaying) {
                    val binding = article.binding!!
                    binding.playButton.setImageResource(R.drawable.ic_play_on)
                    article.isPlaying = false
                    article.mediaPlayer?.pause()
                    // Besides the article's own player, the shared session player is paused too.
                    // savedPosition stays 0 unless that player was actually playing, e.g. a
                    // prepared but stopped player at 5000 ms sets e.position to 5000 but
                    // savedPosition to 0.
                    val audio = AudioSession.current
                    if (audio != null) {
                        val e = audio.playback as PlaybackState?
                        if (e != null) {
                            var position = 0
                            val player = e.player
                            if (player != null && e.prepared) {
                                try {
                                    e.position = player.currentPosition
                                    val current = e.player
                                    if (current != null && current.isPlaying) {
                                        e.saveState()
                                        e.player!!.pause()
                                        if (e.session != null) {
                                            // State 4 is the value the resume branch checks before
                                            // restarting session playback.
                                            AudioSession.current!!.playbackState = 4
                                        }
                                        position = e.position
                                    }
                                } catch (ex: Exception) {}
                            }
                            audio.savedPosition = position
                        }
                    }
                } else if (article.mediaPlayer != null) {
                    val binding = article.binding!!
                    binding.playButton.setImageResource(R.drawable.ic_pause)
                    article.isPlaying = true
                    article.mediaPlayer?.start()
                    val context = article.requireContext()
                    if (context.applicationContext != null) {
                        val audio = AudioSession.current
                        // Session playback is restarted on a new thread only when the session is
                        // in state 4, the state the pause branch sets, and a PlaybackState still
                        // exists.
                        if (audio != null && StateUtils.matches(audio.playbackState, 4)) {
                            if ((AudioSession.current!!.playback as PlaybackState?) != null) {
                                Thread(PlaybackTask(context, 7)).start()
                            }
                        }
                    }
                } else {
                    val binding = article.binding!!
                    binding.playButton.setImageDrawable(null)
                    // Keeps only the last path segment, e.g. a/b/song.mp3 gives song.mp3. A
                    // non-empty URL with no slash or a trailing slash yields an empty segment, and
                    // the !! throws.
                    val rawFilename: String = if (MainActivity.selectedArticle.audioUrl.length == 0) {
                        ""
                    } else {
                        MainActivity.selectedArticle.audioUrl.substringAfterLast('/', "").ifEmpty { null }!!
                    }
                    val rawUrl = MainActivity.selectedArticle.audioUrl
                    val supportedLanguages = listOf(*
                        arrayOf("es", "pt", "fr", "de", "it", "en", "pl")
                    )
                    // Unsupported device languages fall back to English, e.g. ja becomes en.
                    var deviceLanguage = Locale.getDefault().getLanguage()
                    if (!supportedLanguages.contains(deviceLanguage)) {
                        deviceLanguage = "en"
                    }
                    // Replaces the (lang) token in the localized URL, e.g. intro_(lang).mp3 with
                    // fr becomes intro_fr.mp3. resolvedUrl below is just that file name, not a
                    // URL.
                    val localizedUrl = MainActivity.selectedArticle.localizedAudioUrl!!.replace(
                        "(lang)", deviceLanguage, false
                    )
                    val resolvedUrl = localizedUrl.substringAfterLast('/', "").ifEmpty { null }!!
                    // The playlist gets the base file first, skipped when its name is empty, then
                    // always the localized file.
                    if (rawFilename.length > 0) {
                        article.playlist.add(rawFilename)
                    }
                    article.playlist.add(resolvedUrl)
                    // Playback starts only when both files are already under filesDir/musica.
                    // Otherwise each missing one is downloaded separately.
                    if (File(article.requireContext().getFilesDir(), "musica/" + rawFilename).exists() &&
                        File(article.requireContext().getFilesDir(), "musica/" + resolvedUrl).exists()
                    ) {
                        Article.play(article, rawFilename, resolvedUrl)
                        article.binding!!.trackView.startAnimation(
                            AnimationUtils.loadAnimation(article.requireContext(), R.anim.jump)
                        )
                        article.binding!!.trackView.visibility = View.VISIBLE
                    } else {
                        article.binding!!.loader.hide()
                        if (!File(article.requireContext().getFilesDir(), "musica/" + rawFilename).exists()) {
                            val context = article.requireContext()
                            // Each download's ArticleCallback receives its own file name first and
                            // the other file's name second, with a different final flag per file.
                            activity.launchTask(
                                context,
                                rawUrl,
                                rawFilename,
                                ResultCallback(2),
                                ArticleCallback(article, activity, rawFilename, resolvedUrl, 1),
                                ResultCallback(0)
                            )
                        }
                        if (!File(article.requireContext().getFilesDir(), "musica/" + resolvedUrl).exists()) {
                            val context = article.requireContext()
                            activity.launchTask(
                                context,
                                localizedUrl,
                                resolvedUrl,
                                ResultCallback(2),
                                ArticleCallback(article, activity, resolvedUrl, rawFilename, 0),
                                ResultCallback(1)
                            )
                        }
                    }
                }
            }
            1 -> {
                val isRevealed = payload as Ref.BooleanRef
                val result = host as CaraDariaTarotResult
                // Toggles on the shared BooleanRef. When not yet revealed, it shows the revealed
                // image and speaks the first drawn card's title and body; Html.fromHtml strips the
                // markup and QUEUE_FLUSH drops any queued speech. Otherwise it restores the back
                // image and calls restartTextToSpeech.
                if (!isRevealed.element) {
                    val binding = result.binding!!
                    binding.cardImage.setImageResource(R.drawable.casa_conseqelo)
                    val mainActivity = result.activity as MainActivity
                    val title = (result.activity as MainActivity).getStringResource("card" + CardPicker.drawnCardIds[0] + "title")
                    val speech = title + ". " +
                            Html.fromHtml((result.activity as MainActivity).getStringResource("card" + CardPicker.drawnCardIds[0]))
                    mainActivity.textToSpeech!!.speak(speech, TextToSpeech.QUEUE_FLUSH, null, "")
                } else {
                    val binding = result.binding!!
                    binding.cardImage.setImageResource(R.drawable.cartacaradoria5)
                    (result.activity as MainActivity).restartTextToSpeech()
                }
                // Flipped after either branch so the next click does the opposite. The ref is
                // shared with whoever built the listener.
                isRevealed.element = !isRevealed.element
            }
            // Here payload is the result and host is the Animation, the reverse of action 1. An
            // Animation host means this code is built with the second constructor.
            2 -> {
                val result = payload as CaraDariaTarotResult
                val animation = host as Animation
                result.getString(2131886350)
                val binding = result.binding!!
                binding.shareButton.startAnimation(animation)
                (result.activity as MainActivity).shareAppLink()
            }
            // Hides the loading overlay. For non-premium users, it destroys the ad view when a
            // native ad is held. It then shows the interstitial only when the shared flag is true
            // and interstitialShown is unset, setting interstitialShown first so later clicks skip
            // it.
            3 -> {
                val activity = host as MainActivity
                val showInterstitial = payload as Ref.BooleanRef
                activity.binding.loadingOverlay.visibility = View.GONE
                try {
                    if (!MainActivity.premiumUser) {
                        if (activity.nativeAd != null) {
                            activity.binding.adContainer.adView.destroy()
                        }
                        if (!activity.interstitialShown && showInterstitial.element) {
                            activity.interstitialShown = true
                            activity.showInterstitial()
                            activity.nativeAd = null
                        }
                    }
                } catch (e: Exception) {}
            }
            // Ends the intro by hiding the intro and splash views and playing the passed animation
            // on the title.
            4 -> {
                val activity = host as MainActivity
                val animation = payload as Animation
                activity.binding.introView.visibility = View.GONE
                activity.binding.titleView.startAnimation(animation)
                activity.binding.splashView.visibility = View.GONE
            }
            // Applies the card back chosen in the menu, routing through a rewarded ad unless that
            // back is already unlocked.
            5 -> {
                val menuFragment = payload as MenuFragment
                val pendingSelection = host as Ref.ObjectRef<*>
                // Finds the entry in cardBacks whose id equals selectedCardBack.id. If none matches,
                // selected stays null and the !! below throws.
                val selected = Ref.ObjectRef<app.model.CardBack?>()
                for (card in MainActivity.cardBacks) {
                    if (card.id == MainActivity.selectedCardBack.id) {
                        selected.element = card
                        break
                    }
                }

                // Check if user needs to watch an ad
                var needsAd = true

                val mainActivity = menuFragment.activity as MainActivity
                // No ad is needed if a reverse+id preference already holds a value, the card's
                // accessType is 1 or 2, or the user is premium, e.g. id 7 with a stored reverse7
                // string skips the ad.
                val reversedCard = mainActivity.getStringPref("reverse" + selected.element!!.id)
                if (!reversedCard.isNullOrEmpty()) {
                    needsAd = false
                } else if (selected.element!!.accessType == 1 ||
                    selected.element!!.accessType == 2 ||
                    MainActivity.premiumUser ||
                    selected.element!!.id == ""
                ) {
                    needsAd = false
                }

                // The callback is stored on the activity before an ad is shown or loaded, so it is
                // in place on either path below.
                if (needsAd) {
                    (menuFragment.activity as MainActivity).interactionHelper =
                        PrivacyMenuCallback(menuFragment, selected, pendingSelection, 15)

                    val act = menuFragment.activity as MainActivity
                    // An already loaded ad is shown at once and the click ends. Otherwise a load
                    // starts, the blur is dismissed and RewardedAdRetry is posted to the main
                    // looper, given a fresh retry counter and the same handler.
                    if (act.rewardedAd != null) {
                        act.showRewardedAd()
                        return
                    }

                    act.loadRewardedAd()
                    MenuFragment.dismissBlur(menuFragment, true)
                    val retryCount = Ref.IntRef()
                    val retryHandler = Handler(Looper.getMainLooper())
                    retryHandler.post(RewardedAdRetry(act, retryCount, menuFragment, retryHandler))
                } else {
                    // Apply selected card immediately
                    val selectedBack = MainActivity.selectedCardBack.id!!
                    // Stores the choice under sel_rev in the activity's private preferences. It
                    // then calls cardBackSelector if one is set and hides the blur.
                    val prefs = (menuFragment.activity as MainActivity).getPreferences(Context.MODE_PRIVATE)
                    val editor = prefs.edit()
                    editor.putString("sel_rev", selectedBack)
                    editor.apply()
                    MainActivity.cardBackSelector?.invoke(MainActivity.selectedCardBack.id!!)
                    (menuFragment.binding!!.blurView as BlurView).visibility = View.GONE
                }
            }
            // Same toggle as action 1 but for the three-card Result. It speaks the first three
            // drawn cards as title then body each, joined by periods, so drawnCardIds must hold at
            // least three ids.
            6 -> {
                val isRevealed = payload as Ref.BooleanRef
                val result = host as Result
                if (!isRevealed.element) {
                    val binding = result.binding!!
                    binding.cardImage.setImageResource(R.drawable.casa_conseqelo)
                    val mainActivity = result.activity as MainActivity
                    val speech = (result.activity as MainActivity).getStringResource("card" + CardPicker.drawnCardIds[0] + "title") +
                            ". " + Html.fromHtml((result.activity as MainActivity).getStringResource("card" + CardPicker.drawnCardIds[0])).toString() +
                            ". " + (result.activity as MainActivity).getStringResource("card" + CardPicker.drawnCardIds[1] + "title") +
                            ". " + Html.fromHtml((result.activity as MainActivity).getStringResource("card" + CardPicker.drawnCardIds[1])).toString() +
                            ". " + (result.activity as MainActivity).getStringResource("card" + CardPicker.drawnCardIds[2] + "title") +
                            ". " + Html.fromHtml((result.activity as MainActivity).getStringResource("card" + CardPicker.drawnCardIds[2]))
                    mainActivity.textToSpeech!!.speak(speech, TextToSpeech.QUEUE_FLUSH, null, "")
                } else {
                    val binding = result.binding!!
                    binding.cardImage.setImageResource(R.drawable.cartacaradoria5)
                    (result.activity as MainActivity).restartTextToSpeech()
                }
                // Flipped last so the next click stops speech or speaks again.
                isRevealed.element = !isRevealed.element
            }
            // Plays the animation on the result's animated image, then shares the app link.
            7 -> {
                val result = payload as Result
                val animation = host as Animation
                val resultBinding = result.binding!!
                resultBinding.animatedImage.startAnimation(animation)
                result.getString(2131886350)
                val activity = result.activity as MainActivity
                activity.shareAppLink()
            }
            else -> {
                // Any other code does the same for a SinoTarotResult payload with an Animation
                // host.
                val result = payload as SinoTarotResult
                val animation = host as Animation
                val sinoBinding = result.binding!!
                sinoBinding.animatedImage.startAnimation(animation)
                result.getString(2131886350)
                (result.activity as MainActivity).shareAppLink()
            }
        }
    }
}
