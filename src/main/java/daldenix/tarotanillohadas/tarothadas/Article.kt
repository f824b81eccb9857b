package daldenix.tarotanillohadas.tarothadas

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import app.audio.PlaybackState
import app.state.AudioSession
import app.tarot.listeners.ArticleClickListener
import app.tarot.listeners.TarotClickListener
import com.bumptech.glide.Glide
import databinding.ArticleBinding
import network.HttpPostThread
import java.io.File

/**
 * The article picked in the articles list (MainActivity.selectedArticle): title, image, text, its two
 * audio tracks (play/pause through TarotClickListener 0) and a rating row (ArticleClickListener).
 */
class Article : Fragment() {
    var binding: ArticleBinding? = null
    var isPlaying = false
    var mediaPlayer: MediaPlayer? = null
    val playlist: MutableList<String> = ArrayList()
    // The star picked in the rating row, 0 before any.
    var selectedCard = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        binding = ArticleBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        val activity = activity as MainActivity
        val article = MainActivity.selectedArticle
        val binding = binding!!
        binding.titleText.text = article.title
        binding.articleText.text = HtmlCompat.fromHtml(article.text ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        Glide.with(this).load(HttpPostThread.resolve(article.imageUrl)).into(binding.articleImage)
        binding.playButton.setOnClickListener(TarotClickListener(activity, this, 0))
        for (i in 0 until 5) binding.rateStars.getChildAt(i).setOnClickListener(ArticleClickListener(this, i))
        binding.rateButton.setOnClickListener(ArticleClickListener(this, 5))
        // Once rated, only the thanks line of the rating row is left.
        if (activity.getRatedPref() == 1f) {
            binding.rateStars.visibility = View.GONE
            binding.rateButton.visibility = View.GONE
            binding.rateHint.visibility = View.GONE
            binding.rateTitle.text = getString(R.string.text_rate)
        }
    }

    // Fills the first rating stars and remembers the rating for the rate button.
    fun selectRating(rating: Int) {
        selectedCard = rating
        for (i in 0 until 5) {
            (binding!!.rateStars.getChildAt(i) as ImageView)
                .setImageResource(if (i < rating) R.drawable.fill_star else R.drawable.empty_star)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Leaving the article stops both tracks.
        mediaPlayer?.release()
        mediaPlayer = null
        isPlaying = false
        (AudioSession.current?.playback as PlaybackState?)?.player?.release()
        AudioSession.current = null
        binding = null
    }

    companion object {
        /**
         * Plays the two tracks from filesDir/musica: raw (the background, looped) in a new shared
         * AudioSession, localized (the narration) in the article's own player. An empty raw name
         * plays the narration alone.
         */
        fun play(article: Article, raw: String, localized: String) {
            val dir = File(article.requireContext().filesDir, "musica")
            val session = AudioSession()
            if (raw.isNotEmpty()) {
                val state = PlaybackState()
                state.session = session
                state.player = MediaPlayer().apply {
                    setDataSource(File(dir, raw).path)
                    isLooping = true
                    prepare()
                    start()
                }
                state.prepared = true
                session.playback = state
                session.playbackState = 3
            }
            AudioSession.current = session
            article.mediaPlayer = MediaPlayer().apply {
                setDataSource(File(dir, localized).path)
                prepare()
                // When the narration ends the background pauses too; play starts both again.
                setOnCompletionListener {
                    article.isPlaying = false
                    article.binding?.playButton?.setImageResource(R.drawable.ic_play_on)
                    val state = session.playback as PlaybackState?
                    val player = state?.player
                    if (player != null) {
                        state.position = player.currentPosition
                        player.pause()
                        session.playbackState = 4
                    }
                }
                start()
            }
            article.isPlaying = true
            article.binding!!.playButton.setImageResource(R.drawable.ic_pause)
        }
    }
}
