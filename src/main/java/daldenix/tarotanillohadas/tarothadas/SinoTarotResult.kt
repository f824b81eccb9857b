/*
 * Answers a yes-or-no question from the three drawn cards. It shows their images and titles, then
 * picks the "si" or "no" string by counting how many card ids fall in a fixed favourable set.
 * onCreateView checks every required view and builds binding. onStart and onStop start and stop
 * the star animation in step with the fragment. It also sets the shared MenuFragment.lastSelection
 * to "sino", which Result compares against "gitano".
 */
package daldenix.tarotanillohadas.tarothadas

import app.tarot.listeners.TarotClickListener

import databinding.SinoResultBinding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.sofakingforever.stars.AnimatedStarsView

import clicks.OverlayClickListener

class SinoTarotResult : Fragment() {


    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var binding: SinoResultBinding? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sino_result, container, false)

        // Fails with the resource name of the first required view that is missing
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // These lookups are discarded and only check that the views exist; a missing one throws
        // with its resource name.
        view.findViewById<RelativeLayout>(2131296400) ?: missing(2131296400)
        view.findViewById<LinearLayout>(2131296464) ?: missing(2131296464)
        // The inflated root must be a RelativeLayout, or this cast throws ClassCastException.
        val root = view as RelativeLayout
        view.findViewById<LinearLayout>(2131296467) ?: missing(2131296467)
        val cardImage1 = view.findViewById<ImageView>(2131296564) ?: missing(2131296564)
        val cardImage2 = view.findViewById<ImageView>(2131296565) ?: missing(2131296565)
        val cardImage3 = view.findViewById<ImageView>(2131296566) ?: missing(2131296566)
        val animatedImage = view.findViewById<ImageView>(2131296821) ?: missing(2131296821)
        val starsView = view.findViewById<AnimatedStarsView>(2131296876) ?: missing(2131296876)
        val answerText = view.findViewById<TextView>(2131296913) ?: missing(2131296913)
        val overlayButton = view.findViewById<Button>(2131296937) ?: missing(2131296937)
        val cardTitle1 = view.findViewById<TextView>(2131296940) ?: missing(2131296940)
        val cardTitle2 = view.findViewById<TextView>(2131296941) ?: missing(2131296941)
        val cardTitle3 = view.findViewById<TextView>(2131296942) ?: missing(2131296942)

        // The argument order must match the SinoResultBinding constructor.
        binding = SinoResultBinding(
            root, cardImage1, cardImage2, cardImage3, animatedImage, starsView,
            answerText, overlayButton, cardTitle1, cardTitle2, cardTitle3
        )
        return root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }


    /**
     * Runs after onViewCreated, so binding is set; the star animation runs only while the fragment
     * is started.
     */
    override fun onStart() {
        super.onStart()
        binding!!.starsView.onStart()
    }

    /**
     * Stops the animation before the superclass call, while binding is still set.
     */
    override fun onStop() {
        binding!!.starsView.onStop()
        super.onStop()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (MainActivity.hasLinkCode) {
            MainActivity.hasLinkCode = false
        }


        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        // Same action as in Result, with code 8 instead of 7.
        binding!!.animatedImage.setOnClickListener(TarotClickListener(this, fadeIn, 8))


        val resources = resources
        // At least three ids are required, because indices 0 to 2 are read.
        val pickedCardsIds = CardPicker.drawnCardIds

        val imResourceId1 = resources.getIdentifier("carta" + pickedCardsIds[0], "drawable", activity?.packageName)
        val imResourceId2 = resources.getIdentifier("carta" + pickedCardsIds[1], "drawable", activity?.packageName)
        val imResourceId3 = resources.getIdentifier("carta" + pickedCardsIds[2], "drawable", activity?.packageName)

        binding!!.cardImage1.setImageResource(imResourceId1)
        binding!!.cardTitle1.text = (activity as MainActivity).getStringResource("card" + pickedCardsIds[0] + "title")

        binding!!.cardImage2.setImageResource(imResourceId2)
        binding!!.cardTitle2.text = (activity as MainActivity).getStringResource("card" + pickedCardsIds[1] + "title")

        binding!!.cardImage3.setImageResource(imResourceId3)
        binding!!.cardTitle3.text = (activity as MainActivity).getStringResource("card" + pickedCardsIds[2] + "title")


        // Counts how many of the three drawn cards are favourable
        var positiveCount = 0
        // For example, ids 0, 3 and 20 give a count of 2 and the answer "si", while 3, 6 and 8
        // give 0 and the answer "no".
        for (i in 0 until 3) when (pickedCardsIds[i]) {
            0, 1, 2, 4, 5, 7, 12, 16, 18, 20 -> positiveCount++
        }

        // Two or more favourable cards out of three give "si"; otherwise the answer is "no".
        if (positiveCount >= 2) binding!!.answerText.setText(getString(R.string.si))
        else binding!!.answerText.setText(getString(R.string.no))

        // Overwrites the shared selection, so Result's "gitano" branch is not taken until
        // something sets it again.
        MenuFragment.lastSelection = "sino"

        // The overlay gets its listener and is raised above its siblings, as in Result.
        binding!!.overlayButton.setOnClickListener(OverlayClickListener())
        binding!!.overlayButton.bringToFront()
    }
}
