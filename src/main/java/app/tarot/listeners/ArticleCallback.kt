package app.tarot.listeners

import android.view.View
import android.view.animation.AnimationUtils
import daldenix.tarotanillohadas.tarothadas.Article
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.R
import java.io.File

/**
 * Run on the UI thread when MainActivity.launchTask has stored one track (argument 5). file is the
 * track just fetched, other the second one; kind 1 means file is the raw track, 0 the localized
 * one. The article plays once both are under filesDir/musica.
 */
class ArticleCallback(
    val article: Article,
    val activity: MainActivity,
    val file: String,
    val other: String,
    val kind: Int
) : Runnable {
    override fun run() {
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
