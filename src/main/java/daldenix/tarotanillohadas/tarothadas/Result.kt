/*
 * Shows the three cards in CardPicker.drawnCardIds with their titles and readings and, until the
 * user has rated, a row of five rating buttons. onCreateView looks up every required view, fails
 * with a NullPointerException naming the first missing one, and stores them all in binding.
 * onViewCreated then fills images and texts, wires the listeners and, only when no rating is
 * stored, builds cardButtons. selectCard depends on that list, so it can only work after
 * onViewCreated has reached the rating setup. binding is cleared in onDestroyView, and every later
 * access through binding!! throws.
 */
package daldenix.tarotanillohadas.tarothadas

import tasks.TaskRunnable

import app.tarot.listeners.ResultClickListener
import app.tarot.listeners.TarotClickListener

import databinding.ResultBinding

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment

import androidx.appcompat.app.AppCompatActivity

import clicks.OverlayClickListener

import kotlin.jvm.internal.Ref.BooleanRef

import uk.co.deanwild.flowtextview.FlowTextView

class Result : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var binding: ResultBinding? = null

    /**
     * Holds the last position passed to selectCard and stays 0 until the first call.
     */
    var selectedCard = 0
    // Array de ImageButton
    var cardButtons: ArrayList<ImageButton>? = null

    /**
     * Both fields are changed only in onViewCreated when MenuFragment.lastSelection is "gitano";
     * otherwise they keep their initial value, and cardKeyPrefix then starts every reading key.
     */
    var cardKeyPrefix = ""
    var deckName = ""


    /**
     * Resets all five buttons to the locked background, then gives the rounded background to the
     * first position buttons. For example, position 3 restyles indices 2, 1 and 0, and position 0
     * restyles none. position must lie in 0..5 and cardButtons must be non-null.
     */
    fun selectCard(position: Int) {
        // post queues the runnable on the UI thread, so it runs after the current frame rather
        // than inside this call.
        binding!!.scrollView.post(TaskRunnable(this, 6))

        binding!!.rateButton.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.scale_in))

        binding!!.cardButton1.setBackgroundResource(R.drawable.back_btn_locked)
        binding!!.cardButton2.setBackgroundResource(R.drawable.back_btn_locked)
        binding!!.cardButton3.setBackgroundResource(R.drawable.back_btn_locked)
        binding!!.cardButton4.setBackgroundResource(R.drawable.back_btn_locked)
        binding!!.cardButton5.setBackgroundResource(R.drawable.back_btn_locked)

        // Counts down from position - 1 to index 0, covering exactly the buttons up to the chosen
        // one.
        for (i in (position - 1) downTo 0) {
            cardButtons!![i].setBackgroundResource(R.drawable.rounded_rv_locked)
        }

        // Shows the rating text and the rate button, which onViewCreated hid; full alpha makes the
        // button fully opaque.
        binding!!.ratingText.visibility = View.VISIBLE
        binding!!.rateButton.visibility = View.VISIBLE
        selectedCard = position
        binding!!.rateButton.alpha = 1f

        // The listener is replaced on every selection.
        binding!!.rateButton.setOnClickListener(ResultClickListener(this, 5))

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.result, container, false)

        // Fails with the resource name of the first required view that is missing
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup is checked in turn, so the first absent view stops inflation with its
        // resource name in the message.
        val textView = view.findViewById<TextView>(2131296334) ?: missing(2131296334)
        val actionLayout = view.findViewById<RelativeLayout>(2131296354) ?: missing(2131296354)
        val ratingLayout = view.findViewById<LinearLayout>(2131296385) ?: missing(2131296385)
        // The result is discarded; this only checks that the view exists.
        view.findViewById<RelativeLayout>(2131296400) ?: missing(2131296400)
        val linearLayout = view.findViewById<LinearLayout>(2131296533) ?: missing(2131296533)
        val rateButton = view.findViewById<Button>(2131296553) ?: missing(2131296553)
        // The inflated root must be a RelativeLayout, or this cast throws ClassCastException.
        val root = view as RelativeLayout
        val cardImage1 = view.findViewById<ImageView>(2131296564) ?: missing(2131296564)
        val cardImage2 = view.findViewById<ImageView>(2131296565) ?: missing(2131296565)
        val cardImage3 = view.findViewById<ImageView>(2131296566) ?: missing(2131296566)
        val imageView = view.findViewById<ImageView>(2131296604) ?: missing(2131296604)
        val scrollView = view.findViewById<ScrollView>(2131296631) ?: missing(2131296631)
        val animatedImage = view.findViewById<ImageView>(2131296821) ?: missing(2131296821)
        val cardButton1 = view.findViewById<ImageButton>(2131296870) ?: missing(2131296870)
        val cardButton2 = view.findViewById<ImageButton>(2131296871) ?: missing(2131296871)
        val cardButton3 = view.findViewById<ImageButton>(2131296872) ?: missing(2131296872)
        val cardButton4 = view.findViewById<ImageButton>(2131296873) ?: missing(2131296873)
        val cardButton5 = view.findViewById<ImageButton>(2131296874) ?: missing(2131296874)
        val ratingText = view.findViewById<TextView>(2131296890) ?: missing(2131296890)
        val cardText1 = view.findViewById<FlowTextView>(2131296913) ?: missing(2131296913)
        val cardText2 = view.findViewById<FlowTextView>(2131296914) ?: missing(2131296914)
        val cardText3 = view.findViewById<FlowTextView>(2131296915) ?: missing(2131296915)
        val overlayButton = view.findViewById<Button>(2131296937) ?: missing(2131296937)
        val cardTitle1 = view.findViewById<TextView>(2131296940) ?: missing(2131296940)
        val cardTitle2 = view.findViewById<TextView>(2131296941) ?: missing(2131296941)
        val cardTitle3 = view.findViewById<TextView>(2131296942) ?: missing(2131296942)

        // The argument order must match the ResultBinding constructor exactly.
        binding = ResultBinding(
            root, textView, actionLayout, ratingLayout, linearLayout, rateButton,
            cardImage1, cardImage2, cardImage3, imageView, scrollView, animatedImage,
            cardButton1, cardButton2, cardButton3, cardButton4, cardButton5, ratingText,
            cardText1, cardText2, cardText3, overlayButton, cardTitle1, cardTitle2, cardTitle3
        )
        return root
    }

    /**
     * Clears binding first and then requires the host activity to be a MainActivity; any other
     * host throws ClassCastException.
     */
    override fun onDestroyView() {
        binding = null
        val mainActivity = activity as MainActivity
        mainActivity.restartTextToSpeech()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A mutable flag holder that starts false and is handed to the action listener, so that
        // listener can keep its value across clicks.
        val isScrolledToEnd = BooleanRef()
        val mainActivity = activity as MainActivity

        mainActivity.addAnimToBtn(binding!!.actionLayout)
        binding!!.actionLayout.setOnClickListener(TarotClickListener(isScrolledToEnd, this, 6))


        // The supportActionBar title is changed only when the host is an AppCompatActivity with an
        // action bar; the safe calls skip it otherwise.
        if (MenuFragment.lastSelection == "gitano") {
            (activity as? AppCompatActivity)?.supportActionBar?.title = getString(R.string.gitanot)
            cardKeyPrefix = "card"
            deckName = "gitanotarot"
        }


        // Resets the shared link flag once this screen is shown.
        if (MainActivity.hasLinkCode) {
            MainActivity.hasLinkCode = false
        }


        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        binding!!.animatedImage.setOnClickListener(TarotClickListener(this, fadeIn, 7))


        val resources = resources
        // Indices 0 to 2 are read below, so the list must hold at least three ids.
        val pickedCardsIds = CardPicker.drawnCardIds

        // Builds the drawable name from the id, for example id 7 gives "carta7"; getIdentifier
        // returns 0 when no such drawable exists.
        val cdResourceId = resources.getIdentifier("carta" + pickedCardsIds[0], "drawable", activity?.packageName)
        binding!!.cardImage1.setImageResource(cdResourceId)

        // Converts 16 dp to pixels; at density 2.0 this gives 32.
        val textSize  = 16 * requireContext().resources.displayMetrics.density

        binding!!.cardText1.setTypeface(Typeface.SERIF)
        binding!!.cardText2.setTypeface(Typeface.SERIF)
        binding!!.cardText3.setTypeface(Typeface.SERIF)

        binding!!.cardText1.setTextColor(Color.parseColor("#FFFFFF"))
        binding!!.cardText1.setTextSize(textSize)
        binding!!.cardText2.setTextColor(Color.parseColor("#FFFFFF"))
        binding!!.cardText2.setTextSize(textSize)
        binding!!.cardText3.setTextColor(Color.parseColor("#FFFFFF"))
        binding!!.cardText3.setTextSize(textSize)

        // The title key is "card" + id + "title", for example "card7title", and the reading key is
        // cardKeyPrefix + id.
        binding!!.cardTitle1.text = (activity as MainActivity).getStringResource("card" + pickedCardsIds[0] + "title")
        binding!!.cardText1.setText((activity as MainActivity).getStringResource("$cardKeyPrefix" + pickedCardsIds[0]))



        val imResourceId2 = resources.getIdentifier("carta" + pickedCardsIds[1], "drawable", activity?.packageName)
        binding!!.cardImage2.setImageResource(imResourceId2)
        binding!!.cardTitle2.text = (activity as MainActivity).getStringResource("card" + pickedCardsIds[1] + "title")
        binding!!.cardText2.setText((activity as MainActivity).getStringResource("$cardKeyPrefix" + pickedCardsIds[1]))


        val imResourceId3 = resources.getIdentifier("carta" + pickedCardsIds[2], "drawable", activity?.packageName)
        binding!!.cardImage3.setImageResource(imResourceId3)
        binding!!.cardTitle3.text = (activity as MainActivity).getStringResource("card" + pickedCardsIds[2] + "title")
        binding!!.cardText3.setText((activity as MainActivity).getStringResource("$cardKeyPrefix" + pickedCardsIds[2]))


        // bringToFront places the overlay button above its siblings, so it draws over them.
        binding!!.overlayButton.setOnClickListener(OverlayClickListener())
        binding!!.overlayButton.bringToFront()


        // Rating layout
        if ((activity as MainActivity).getRatedPref() == 1f) {
            binding!!.ratingLayout.visibility = View.GONE    // if it was rated, hide the rating layout
            return
        }

        // Listeners
        binding!!.cardButton1.setOnClickListener(ResultClickListener(this, 0))
        // The second argument gives each button its own position code, 0 to 4.
        binding!!.cardButton2.setOnClickListener(ResultClickListener(this, 1))
        binding!!.cardButton3.setOnClickListener(ResultClickListener(this, 2))
        binding!!.cardButton4.setOnClickListener(ResultClickListener(this, 3))
        binding!!.cardButton5.setOnClickListener(ResultClickListener(this, 4))

        cardButtons = ArrayList()
        // List index 0..4 matches cardButton1..cardButton5, the order selectCard relies on.
        cardButtons = arrayListOf<ImageButton>(binding!!.cardButton1, binding!!.cardButton2, binding!!.cardButton3, binding!!.cardButton4, binding!!.cardButton5)


        // Initial rating state: the row is visible, but the text and rate button stay hidden until
        // selectCard shows them.
        binding!!.ratingLayout.visibility = View.VISIBLE
        binding!!.ratingText.visibility = View.GONE
        binding!!.rateButton.visibility = View.GONE
    }

}
