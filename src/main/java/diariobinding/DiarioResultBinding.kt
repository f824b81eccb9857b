package diariobinding

import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

/** Views of the diary result layout (diario_result). */
class DiarioResultBinding(
    val root: RelativeLayout,
    val cardImage1: ImageView,
    val cardImage2: ImageView,
    val cardImage3: ImageView,
    val readingText: TextView,
    val shareButton: ImageView,
    val overlayButton: Button,
    val cardTitle1: TextView,
    val cardTitle2: TextView,
    val cardTitle3: TextView
)
