/*
 * Holds the article screen's views as one object. inflate builds the layout tree unattached and
 * looks each view up by id once, so callers keep the references instead of searching again.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import daldenix.tarotanillohadas.tarothadas.R

/** Views of the article screen (layout article_fragment). rateStars holds the five star images. */
class ArticleBinding(
    val root: View,
    val titleText: TextView,
    val articleImage: ImageView,
    val articleText: TextView,
    val playButton: ImageView,
    val trackView: TextView,
    val loader: ContentLoadingProgressBar,
    val rateTitle: TextView,
    val rateStars: LinearLayout,
    val rateHint: TextView,
    val rateButton: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): ArticleBinding {
            // attachToRoot is false: parent only supplies layout params, and the caller must add
            // the root to the hierarchy.
            val root = inflater.inflate(R.layout.article_fragment, parent, false)
            // The arguments follow the constructor's parameter order. Each findViewById type is
            // inferred from its parameter, so a moved id must move with its parameter.
            return ArticleBinding(
                root,
                root.findViewById(R.id.article_title),
                root.findViewById(R.id.article_image),
                root.findViewById(R.id.article_text),
                root.findViewById(R.id.play_button),
                root.findViewById(R.id.track_view),
                root.findViewById(R.id.article_loader),
                root.findViewById(R.id.rate_title),
                root.findViewById(R.id.rate_stars),
                root.findViewById(R.id.rate_hint),
                root.findViewById(R.id.rate_button)
            )
        }
    }
}
