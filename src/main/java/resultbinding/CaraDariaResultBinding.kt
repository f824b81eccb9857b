package resultbinding

import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * Views of the one-card result layout (cara_daria_result). messageText and closeView are the
 * rating row's title and its stars' row.
 */
class CaraDariaResultBinding(
    val root: RelativeLayout,
    val messageText: TextView,
    val actionButton: RelativeLayout,
    val headerImage: ImageView,
    val ratingLayout: LinearLayout,
    val headerLayout: RelativeLayout,
    val closeView: LinearLayout,
    val sendRatingButton: Button,
    val cardImage: ImageView,
    val backgroundImage: ImageView,
    val scrollView: ScrollView,
    val cardText: TextView,
    val shareButton: ImageView,
    val starButton1: ImageButton,
    val starButton2: ImageButton,
    val starButton3: ImageButton,
    val starButton4: ImageButton,
    val starButton5: ImageButton,
    val ratingMessage: TextView,
    val overlayButton: Button,
    val cardTitle: TextView
)
