package databinding

import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView

/** Views of the card grid layout (grid). */
class GridBinding(
    val root: RelativeLayout,
    val recyclerView: RecyclerView
)
