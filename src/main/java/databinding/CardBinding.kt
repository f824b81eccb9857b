package databinding

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.wajahatkarim3.easyflipview.EasyFlipView

/**
 * Views of the card picker layout (card_picker). Each card is a flip view holding its face
 * (frontImage) and its back (cardImage), which shows until the card is revealed.
 */
class CardBinding(
    val root: RelativeLayout,
    val cardImage1: ImageView,
    val cardImage2: ImageView,
    val cardImage3: ImageView,
    val cardImage4: ImageView,
    val cardImage5: ImageView,
    val cardImage6: ImageView,
    val cardImage7: ImageView,
    val cardLayer: FrameLayout,
    val flip1: EasyFlipView,
    val flip2: EasyFlipView,
    val flip3: EasyFlipView,
    val flip4: EasyFlipView,
    val flip5: EasyFlipView,
    val flip6: EasyFlipView,
    val flip7: EasyFlipView,
    val frontImage1: ImageView,
    val frontImage2: ImageView,
    val frontImage3: ImageView,
    val frontImage4: ImageView,
    val frontImage5: ImageView,
    val frontImage6: ImageView,
    val frontImage7: ImageView,
    val resultLayer: RelativeLayout,
    val actionButton: Button,
    val titleText: TextView,
    val subtitleText: TextView,
    val counterText: TextView
)
