/*
 * Handles clicks on an Article's five rating stars and its rate button, with one listener per view
 * whose index picks the action. Indexes 0 to 4 pass a rating of 1 to 5 to the article. Any other
 * index submits the rating: it hides the rating widgets, retitles the panel and stores 1.0 under
 * "rated" through MainActivity. When selectedCard is at least 4, it first sets shareRequested and
 * tries to open the store page.
 */
package app.tarot.listeners

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import daldenix.tarotanillohadas.tarothadas.Article
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.R

class ArticleClickListener(
    private val article: Article,
    private val index: Int
) : View.OnClickListener {

    /**
     * Each star index is one below its rating, so index 2, the third star, calls selectRating(3).
     */
    override fun onClick(view: View) {
        when (index) {
            0 -> article.selectRating(1)
            1 -> article.selectRating(2)
            2 -> article.selectRating(3)
            3 -> article.selectRating(4)
            4 -> article.selectRating(5)
            else -> {
                // Rate button: a rating of 4 or more also opens the store page
                val binding = article.binding!!
                // This reads article.selectedCard as it stands at click time; with a value of 3,
                // only the else branch runs and no store page opens.
                if (article.selectedCard >= 4) {
                    binding.rateStars.visibility = View.GONE
                    binding.rateButton.visibility = View.GONE
                    binding.rateHint.visibility = View.GONE
                    binding.rateTitle.text = article.getString(R.string.text_rate)
                    (article.activity as MainActivity).shareRequested = true
                    try {
                        // startActivity and requireContext need the fragment still attached, and
                        // requireContext throws otherwise.
                        article.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + article.requireContext().getPackageName())
                            )
                        )
                    } catch (_: ActivityNotFoundException) {
                        // No app handles the store link; the rating is still stored below.
                    }
                    (article.activity as MainActivity).putFloatPref(1.0f, "rated")
                } else {
                    // Below 4 the same widgets hide and the same flag is written, but
                    // shareRequested keeps its value.
                    binding.rateStars.visibility = View.GONE
                    binding.rateButton.visibility = View.GONE
                    binding.rateHint.visibility = View.GONE
                    binding.rateTitle.text = article.getString(R.string.text_rate)
                    (article.activity as MainActivity).putFloatPref(1.0f, "rated")
                }
            }
        }
    }
}
