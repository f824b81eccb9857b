/*
 * Shows a three-card reading built from the first three entries of CardPicker.drawnCardIds.
 * onCreateView checks the layout's required views and bundles them into a binding, throwing if one
 * is missing. onViewCreated fills three images and titles, then picks one of six reading texts
 * from two inputs: how many of the three ids fall in a fixed set, and a counter that is randomly 0
 * or 1 unless the host carries a pending link index.
 */
package daldenix.tarotanillohadas.tarothadas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import diariobinding.DiarioResultBinding
import app.tarot.listeners.ShareClickListener

class DiarioTarotResult : Fragment() {

    /**
     * Set in onCreateView and read with !! in onViewCreated, which runs after it.
     */
    var binding: DiarioResultBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout using view binding
        val view = inflater.inflate(2131492918, container, false)
        // Yields the id of the first required view that is missing
        val missingId = run {
            // This view and those on the next line and at the ScrollView lookup are only checked
            // for presence, not kept in the binding.
            view.findViewById<RelativeLayout>(2131296400) ?: return@run 2131296400
            view.findViewById<RelativeLayout>(2131296505) ?: return@run 2131296505
            val cardImage1 = view.findViewById<ImageView>(2131296564) ?: return@run 2131296564
            val cardImage2 = view.findViewById<ImageView>(2131296565) ?: return@run 2131296565
            val cardImage3 = view.findViewById<ImageView>(2131296566) ?: return@run 2131296566
            view.findViewById<ScrollView>(2131296631) ?: return@run 2131296631
            val readingText = view.findViewById<TextView>(2131296774) ?: return@run 2131296774
            val shareButton = view.findViewById<ImageView>(2131296821) ?: return@run 2131296821
            val overlayButton = view.findViewById<Button>(2131296937) ?: return@run 2131296937
            val cardTitle1 = view.findViewById<TextView>(2131296940) ?: return@run 2131296940
            val cardTitle2 = view.findViewById<TextView>(2131296941) ?: return@run 2131296941
            val cardTitle3 = view.findViewById<TextView>(2131296942) ?: return@run 2131296942
            // The root is cast without a check, so a root of another type fails with a
            // ClassCastException.
            val root = view as RelativeLayout
            this.binding = DiarioResultBinding(root, cardImage1, cardImage2, cardImage3,
                readingText, shareButton, overlayButton, cardTitle1, cardTitle2, cardTitle3)
            return root
        }
        // Reached only when the run block yields a missing id instead of returning root.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Range is inclusive, so counter is 0 or 1; 0 selects diario1, 3 or 5, any other value the
        // even-numbered key.
        var counter = (0..1).random()

        // A pending link overrides the random pick once: the flag is reset, and pendingCardIndex
        // must be non-null whenever the flag is set.
        if (MainActivity.hasLinkCode){
            MainActivity.hasLinkCode = false
            counter = MainActivity.pendingCardIndex!!
        }


        val anim = AnimationUtils.loadAnimation(context,R.anim.linux_translate)
        // Any kind above 5 animates the share button, then shares the app link.
        (binding!!.shareButton as ImageView).setOnClickListener(ShareClickListener(this, anim, "", 6))

        // Must hold at least three entries, since ids[0] to ids[2] are read below.
        val ids = CardPicker.drawnCardIds

        // Drawables and title strings are looked up by name, e.g. id 4 gives "carta4" and
        // "card4title"; getIdentifier yields 0 if the drawable is missing.
        val imageResource1: Int = resources.getIdentifier("carta" + ids[0], "drawable", activity?.getPackageName())
        (binding!!.cardImage1 as ImageView).setImageResource(imageResource1)

        (binding!!.cardTitle1 as TextView).text = (getActivity() as MainActivity).getStringResource("card" + ids[0] + "title")


        val imageResource2: Int = resources.getIdentifier("carta" + ids[1], "drawable", activity?.getPackageName())
        (binding!!.cardImage2 as ImageView).setImageResource(imageResource2)


        (binding!!.cardTitle2 as TextView).text = (getActivity() as MainActivity).getStringResource("card" + ids[1] + "title")



        val imageResource3: Int = resources.getIdentifier("carta" + ids[2], "drawable", activity?.getPackageName())
        (binding!!.cardImage3 as ImageView).setImageResource(imageResource3)



        (binding!!.cardTitle3 as TextView).text = (getActivity() as MainActivity).getStringResource("card" + ids[2] + "title")

        (binding!!.overlayButton as Button).setOnClickListener(View.OnClickListener() {
            // No hacer nada.
        })

        (binding!!.overlayButton as Button).bringToFront()
        // func counts ids in the fixed set below, nofunc the rest, so together they always total
        // 3.
        var func = 0
        var nofunc = 0

        for (i in 0..2){
            // Membership test against nine listed ids, checked for each of the three cards.
            if (ids[i] == 1 || ids[i] == 19 || ids[i] == 17 || ids[i] == 20 || ids[i] == 14 || ids[i] == 21 || ids[i] == 3 || ids[i] == 7 || ids[i] == 11){
                func = func + 1
            } else {
                nofunc = nofunc + 1
            }
        }

        // Example: ids 1, 2, 3 give func 2 and nofunc 1, so this branch shows diario1 when counter
        // is 0, else diario2.
        if(func > nofunc) {
            if (counter == 0){
                 (binding!!.readingText as TextView).text = (getActivity() as MainActivity).getStringResource("diario1")
            } else {
                (binding!!.readingText as TextView).text = (getActivity() as MainActivity).getStringResource("diario2")
           }

        } else if(func < nofunc){
            if (counter == 0){
                (binding!!.readingText as TextView).text = (getActivity() as MainActivity).getStringResource("diario3")
            } else {
                (binding!!.readingText as TextView).text = (getActivity() as MainActivity).getStringResource("diario4")
            }

        } else {
            if (counter == 0) {
                (binding!!.readingText as TextView).text = (getActivity() as MainActivity).getStringResource("diario5")
            } else {
                (binding!!.readingText as TextView).text = (getActivity() as MainActivity).getStringResource("diario6")
            }
        }



    }
}
