package databinding

import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.sofakingforever.stars.AnimatedStarsView

/** Views of the yes/no result layout (sino_result). */
class SinoResultBinding(
    val root: RelativeLayout,
    val cardImage1: ImageView,
    val cardImage2: ImageView,
    val cardImage3: ImageView,
    val animatedImage: ImageView,
    val starsView: AnimatedStarsView,
    val answerText: TextView,
    val overlayButton: Button,
    val cardTitle1: TextView,
    val cardTitle2: TextView,
    val cardTitle3: TextView
)
