/*
 * Serves both the star buttons and the send button of a rating prompt, chosen by stars. Star codes
 * highlight a count of stars on the result, which keeps selectedCount. The send code reads that
 * count to decide whether to also open the store listing. Every send hides the prompt's buttons,
 * shows a success message and stores the rated preference as 1.0.
 */
package app.tarot.listeners

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

import daldenix.tarotanillohadas.tarothadas.CaraDariaTarotResult
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.R

class StarRatingListener(val result: CaraDariaTarotResult, val stars: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Codes 0 to 4 highlight one more star than the code, so code 2 highlights 3 stars. Any
        // other code is the send action.
        when (stars) {
            0 -> result.highlightSelected(1)
            1 -> result.highlightSelected(2)
            2 -> result.highlightSelected(3)
            3 -> result.highlightSelected(4)
            4 -> result.highlightSelected(5)
            else -> {
                if (result.selectedCount >= 4) {
                    result.binding!!.closeView.visibility = View.GONE
                    result.binding!!.sendRatingButton.visibility = View.GONE
                    result.binding!!.shareButton.visibility = View.GONE
                    result.binding!!.messageText.text = result.getString(R.string.success_operation)
                    (result.activity as MainActivity).shareRequested = true
                    try {
                        result.startActivity(
                            Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("market://details?id=" + result.requireContext().packageName)
                            )
                        )
                    } catch (_: ActivityNotFoundException) {
                        // No app handles the store link; the rating is still stored below.
                    }
                    (result.activity as MainActivity).putFloatPref(1.0f, "rated")
                } else {
                    result.binding!!.closeView.visibility = View.GONE
                    result.binding!!.sendRatingButton.visibility = View.GONE
                    result.binding!!.shareButton.visibility = View.GONE
                    result.binding!!.messageText.text = result.getString(R.string.success_operation)
                    (result.activity as MainActivity).putFloatPref(1.0f, "rated")
                }
            }
        }
    }
}
