package app.tarot.listeners

import android.view.View
import android.view.animation.AnimationUtils
import daldenix.tarotanillohadas.tarothadas.Article
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.R
import java.io.File

/**
 * End of one track download of MainActivity.launchTask (argument 5). file is the track just
 * fetched, other the second one; kind 1 means file is the raw track, 0 the localized one. The
 * article plays once both are under filesDir/musica.
 */
class ArticleCallback(
    val article: Article,
    val activity: MainActivity,
    val file: String,
    val other: String,
    val kind: Int
) {
    fun onDownloadComplete() {
        activity.runOnUiThread {
            // The second download to end starts playback; a screen already left does nothing.
            val dir = File(activity.filesDir, "musica")
            if (article.binding != null && article.mediaPlayer == null &&
                File(dir, file).exists() && File(dir, other).exists()
            ) {
                if (kind == 1) Article.play(article, file, other) else Article.play(article, other, file)
                article.binding!!.trackView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.jump))
                article.binding!!.trackView.visibility = View.VISIBLE
            }
        }
    }

    fun onError(message: String?) {
        activity.runOnUiThread {
            // The play button comes back so the user can try again.
            article.playlist.clear()
            article.binding?.playButton?.setImageResource(R.drawable.ic_play_on)
            activity.showMessage(activity.getString(R.string.check_connection))
        }
    }
}
