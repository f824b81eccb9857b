/*
 * Handles clicks on a Result's five rating stars and its rate button, with one listener per view
 * whose index picks the action. Indexes 0 to 4 pass 1 to 5 to selectCard. Any other index submits:
 * it hides the stars, the button and ratingText, retitles the panel and stores 1.0 under "rated"
 * through MainActivity. When selectedCard is at least 4, it first sets shareRequested and tries to
 * open the store page.
 */
package app.tarot.listeners

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.R
import daldenix.tarotanillohadas.tarothadas.Result

class ResultClickListener(
    private val result: Result,
    private val index: Int
) : View.OnClickListener {

    /**
     * The star index is one below the value passed on, so index 4 calls selectCard(5).
     */
    override fun onClick(view: View) {
        when (index) {
            0 -> result.selectCard(1)
            1 -> result.selectCard(2)
            2 -> result.selectCard(3)
            3 -> result.selectCard(4)
            4 -> result.selectCard(5)
            else -> {
                // Rate button: a rating of 4 or more also opens the store page
                val binding = result.binding!!
                // The threshold reads result.selectedCard at click time, so a value of 3 skips the
                // store launch.
                if (result.selectedCard >= 4) {
                    binding.rateStars.visibility = View.GONE
                    binding.rateButton.visibility = View.GONE
                    binding.ratingText.visibility = View.GONE
                    // The widgets are hidden and retitled before the launch, so the panel is
                    // already closed when the store page opens.
                    binding.rateTitle.text = result.getString(R.string.text_rate)
                    (result.activity as MainActivity).shareRequested = true
                    try {
                        result.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + result.requireContext().getPackageName())
                            )
                        )
                    } catch (_: ActivityNotFoundException) {
                        // No app handles the store link; the rating is still stored below.
                    }
                    (result.activity as MainActivity).putFloatPref(1.0f, "rated")
                } else {
                    // Below 4 the panel closes and "rated" is written just the same, but no store
                    // page opens and shareRequested is left untouched.
                    binding.rateStars.visibility = View.GONE
                    binding.rateButton.visibility = View.GONE
                    binding.ratingText.visibility = View.GONE
                    binding.rateTitle.text = result.getString(R.string.text_rate)
                    (result.activity as MainActivity).putFloatPref(1.0f, "rated")
                }
            }
        }
    }
}
