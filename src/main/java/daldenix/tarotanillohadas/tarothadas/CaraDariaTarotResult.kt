/*
 * Shows one drawn tarot card with its title and text, plus an optional five-star rating panel.
 * onCreateView looks up every required child view and bundles them into a binding, throwing if any
 * is missing. onViewCreated fills the screen from the first id in CardPicker.drawnCardIds and
 * wires the back, share and star buttons. Star clicks go through highlightSelected, which fills
 * stars up to the chosen count and reveals a send button that passes selectedCount to the host
 * activity. The binding lives from onCreateView until onDestroyView nulls it, so every binding!!
 * use must fall in that span, and the host must be MainActivity because several calls cast to it.
 */
package daldenix.tarotanillohadas.tarothadas

import android.graphics.drawable.Drawable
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
import androidx.appcompat.app.AppCompatActivity
import app.tarot.listeners.TarotClickListener
import androidx.fragment.app.Fragment
import com.bosphere.fadingedgelayout.FadingEdgeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.jetradarmobile.snowfall.SnowfallView
import resultbinding.CaraDariaResultBinding

class CaraDariaTarotResult : Fragment() {

    /**
     * Last star count chosen, 0 until a star is tapped; the send listener reads it at click time,
     * so the latest choice is the one sent.
     */
    var selectedCount = 0

    /**
     * Star buttons in order, index i holding star i+1; filled in onViewCreated only when the
     * rating panel is shown.
     */
    private var selectedButtons: ArrayList<ImageButton>? = ArrayList()
    var binding: CaraDariaResultBinding? = null

    /**
     * Resets all five stars to empty, then fills indices count-1 down to 0, e.g. count 3 fills
     * indices 2, 1 and 0. Expects count in 1..5, the size of selectedButtons; with 0 the loop
     * range is empty and no star is filled.
     */
    fun highlightSelected(count: Int) {
        // Posting defers the scroll until after the pending layout pass, so the rating message and
        // send button made visible below are included in the scroll to the bottom.
        binding!!.scrollView.post(Runnable {
            binding?.scrollView?.fullScroll(View.FOCUS_DOWN)
        })
        binding!!.sendRatingButton.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.hinge))
        binding!!.starButton1.setBackgroundResource(R.drawable.empty_star)
        binding!!.starButton2.setBackgroundResource(R.drawable.empty_star)
        binding!!.starButton3.setBackgroundResource(R.drawable.empty_star)
        binding!!.starButton4.setBackgroundResource(R.drawable.empty_star)
        binding!!.starButton5.setBackgroundResource(R.drawable.empty_star)
        for (i in (count) - 1 downTo 0) {
            this.selectedButtons!![i].setBackgroundResource(R.drawable.fill_star)
        }
        binding!!.ratingMessage.visibility = View.VISIBLE
        binding!!.sendRatingButton.visibility = View.VISIBLE

        this.selectedCount = count
        binding!!.sendRatingButton.alpha = 1F


        // The listener is set again on every star tap; hiding ratingLayout after sending removes
        // the stars and button for the rest of this view's life.
        binding!!.sendRatingButton.setOnClickListener(View.OnClickListener() {
            (activity as MainActivity).sendRatingEmail(this.selectedCount)
            binding!!.ratingLayout.visibility = View.GONE
        })
    }

    /**
     * The run block returns root straight from onCreateView once every lookup succeeds; only a
     * failed lookup makes it yield an id, which then reaches the throw.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout using view binding
        val view = inflater.inflate(2131492916, container, false)
        // Yields the id of the first required view that is missing
        val missingId = run {
            val headerText = view.findViewById<TextView>(2131296334) ?: return@run 2131296334
            val actionButton = view.findViewById<RelativeLayout>(2131296354) ?: return@run 2131296354
            val headerImage = view.findViewById<ImageView>(2131296370) ?: return@run 2131296370
            // This view and the FadingEdgeLayout below are only checked for presence, not stored
            // in the binding.
            view.findViewById<SnowfallView>(2131296371) ?: return@run 2131296371
            val ratingLayout = view.findViewById<LinearLayout>(2131296385) ?: return@run 2131296385
            val headerLayout = view.findViewById<RelativeLayout>(2131296400) ?: return@run 2131296400
            // The inflated root is cast without a check, so a root that is not a RelativeLayout
            // fails here with a ClassCastException.
            val root = view as RelativeLayout
            val contentLayout = view.findViewById<LinearLayout>(2131296533) ?: return@run 2131296533
            view.findViewById<FadingEdgeLayout>(2131296545) ?: return@run 2131296545
            val sendRatingButton = view.findViewById<Button>(2131296553) ?: return@run 2131296553
            val cardImage = view.findViewById<ImageView>(2131296564) ?: return@run 2131296564
            val backgroundImage = view.findViewById<ImageView>(2131296604) ?: return@run 2131296604
            val scrollView = view.findViewById<ScrollView>(2131296631) ?: return@run 2131296631
            val cardText = view.findViewById<TextView>(2131296774) ?: return@run 2131296774
            val shareButton = view.findViewById<ImageView>(2131296821) ?: return@run 2131296821
            val starButton1 = view.findViewById<ImageButton>(2131296870) ?: return@run 2131296870
            val starButton2 = view.findViewById<ImageButton>(2131296871) ?: return@run 2131296871
            val starButton3 = view.findViewById<ImageButton>(2131296872) ?: return@run 2131296872
            val starButton4 = view.findViewById<ImageButton>(2131296873) ?: return@run 2131296873
            val starButton5 = view.findViewById<ImageButton>(2131296874) ?: return@run 2131296874
            val ratingMessage = view.findViewById<TextView>(2131296890) ?: return@run 2131296890
            val overlayButton = view.findViewById<Button>(2131296937) ?: return@run 2131296937
            val cardTitle = view.findViewById<TextView>(2131296940) ?: return@run 2131296940
            this.binding = CaraDariaResultBinding(root, headerText, actionButton, headerImage,
                ratingLayout, headerLayout, contentLayout, sendRatingButton,
                cardImage, backgroundImage, scrollView, cardText, shareButton,
                starButton1, starButton2, starButton3, starButton4,
                starButton5, ratingMessage, overlayButton, cardTitle)
            return root
        }
        // The resource name turns the numeric id into a readable name in the exception message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    //Destruir el bindind cuando se destruye la vista para evitar fuga máxima
    override fun onDestroyView() {
        this.binding = null
        // Runs on every view teardown and requires the host to be MainActivity; binding is already
        // null at this point, so nothing after this line may touch it.
        val activity = (activity as MainActivity)
        activity.restartTextToSpeech()
        super.onDestroyView()
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Local guard so only the first tap triggers back navigation; later taps during the same
        // view lifetime are ignored.
        var buttonClick = false
        (activity as MainActivity).addAnimToBtn(binding!!.actionButton)
        binding!!.actionButton.setOnClickListener(View.OnClickListener(){
            if(!buttonClick){
                buttonClick = true
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        })


        super.onViewCreated(view, savedInstanceState)
        if (MainActivity.hasLinkCode){
            MainActivity.hasLinkCode = false
        }
        // cartas.loaded is consumed once: it is reset to false, so the header is hidden and the
        // action bar title set only on the first view creation after the flag was raised.
        val card_loaded = cartas.loaded
        val ids = CardPicker.drawnCardIds
        if (card_loaded) {
            cartas.loaded = false
            binding!!.headerLayout.visibility = View.GONE

            val activity = getActivity()
            if (activity is AppCompatActivity) {
                val actionBar = activity.getSupportActionBar()
                if (actionBar != null) {
                    actionBar.setTitle((getActivity() as MainActivity).getStringResource("card" + ids[0] + "title"))
                }
            }
        }

        // Preloads the card drawable at 150x300 with no target; onResourceReady reports success to
        // the activity, and both callbacks return false so Glide keeps its default handling.
        Glide.with(requireView()).load(resources.getIdentifier("carta" + ids[0], "drawable", activity?.getPackageName()))
            .apply(RequestOptions().override(150, 300))
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?,
                                          target: Target<Drawable>, isFirstResource: Boolean): Boolean {

                    // En caso de fallo, puedes registrar un error ...
                    return false
                }
                override fun onResourceReady(resource: Drawable, model: Any,
                                             target: Target<Drawable>?, dataSource: DataSource,
                                             isFirstResource: Boolean): Boolean {
                    (activity as MainActivity).setBoleResultImageLoaded(true)
                    // La imagen se cargó exitosamente...
                    return false
                }
            })
            .preload()

        val anim = AnimationUtils.loadAnimation(context,R.anim.linux_translate)
        // The share button gets an animated click listener constructed with kind 2.
        binding!!.shareButton.setOnClickListener(TarotClickListener(this, anim, 2))


        // Finds the drawable by name, e.g. id 7 gives "carta7"; getIdentifier returns 0 when no
        // such drawable exists.
        val arraycard:Int = resources.getIdentifier("carta" + ids[0], "drawable", activity?.getPackageName())
        binding!!.cardImage.setImageResource(arraycard)
        // Title and body come from string keys built the same way, e.g. "card7title" and "card7".
        binding!!.cardTitle.text = (getActivity() as MainActivity).getStringResource("card" + ids[0] + "title")
        binding!!.cardText.text = (getActivity() as MainActivity).getStringResource("card" + ids[0])

        // The empty listener consumes clicks, and bringToFront puts the button above its siblings,
        // so while it is visible taps do not reach the views under it.
        binding!!.overlayButton.setOnClickListener(View.OnClickListener {
            // No hacer nada.
        })
        binding!!.overlayButton.bringToFront()

        // Only a stored value of exactly 1 hides the rating panel; any other value wires the stars
        // and shows it.
        if (((activity as MainActivity).getRatedPref() == 1f.toFloat()) ){
            binding!!.ratingLayout.visibility = View.GONE
            } else {
            /* Listener Rating Stars */
            binding!!.starButton1.setOnClickListener(View.OnClickListener {
                selectedCount = 1
                highlightSelected(1)
            })
            binding!!.starButton2.setOnClickListener(View.OnClickListener {
                selectedCount = 2
                highlightSelected(2)
            })
            binding!!.starButton3.setOnClickListener(View.OnClickListener {
                selectedCount = 3
                highlightSelected(3)
            })
            binding!!.starButton4.setOnClickListener(View.OnClickListener {
                selectedCount = 4
                highlightSelected(4)
            })
            binding!!.starButton5.setOnClickListener(View.OnClickListener {
                selectedCount = 5
                highlightSelected(5)
            })
            // The list is built after the listeners are set but before any tap can run, since
            // clicks are dispatched later on the main thread.
            selectedButtons = ArrayList()
            selectedButtons = arrayListOf(binding!!.starButton1, binding!!.starButton2,
                binding!!.starButton3, binding!!.starButton4, binding!!.starButton5)
            // Initial state: stars visible, message and send button hidden until the first star
            // tap calls highlightSelected.
            binding!!.ratingLayout.visibility = View.VISIBLE
            binding!!.ratingMessage.visibility = View.GONE
            binding!!.sendRatingButton.visibility = View.GONE
        }

    }
}
