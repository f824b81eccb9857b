package databinding

import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import uk.co.deanwild.flowtextview.FlowTextView

/**
 * Views of the three-card result layout (result). rateTitle and rateStars are the rating row's
 * title and its five buttons' row; cardImage is the read-aloud icon inside actionLayout.
 */
class ResultBinding(
    val root: RelativeLayout,
    val rateTitle: TextView,
    val actionLayout: RelativeLayout,
    val ratingLayout: LinearLayout,
    val rateStars: LinearLayout,
    val rateButton: Button,
    val cardImage1: ImageView,
    val cardImage2: ImageView,
    val cardImage3: ImageView,
    val cardImage: ImageView,
    val scrollView: ScrollView,
    val animatedImage: ImageView,
    val cardButton1: ImageButton,
    val cardButton2: ImageButton,
    val cardButton3: ImageButton,
    val cardButton4: ImageButton,
    val cardButton5: ImageButton,
    val ratingText: TextView,
    val cardText1: FlowTextView,
    val cardText2: FlowTextView,
    val cardText3: FlowTextView,
    val overlayButton: Button,
    val cardTitle1: TextView,
    val cardTitle2: TextView,
    val cardTitle3: TextView
)
