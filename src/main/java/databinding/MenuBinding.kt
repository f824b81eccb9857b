/*
 * Holds the menu screen's views for MenuFragment. inflate is called with the fragment's container
 * and builds the layout unattached. MenuFragment keeps the result until onDestroyView and reaches
 * the menu list, the card-back list and panel, and the buttons through it.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import daldenix.tarotanillohadas.tarothadas.BlurView
import daldenix.tarotanillohadas.tarothadas.R

/** Views of MenuFragment's layout (menu_fragment): the entries and the card-back panel. */
class MenuBinding(
    val root: FrameLayout,
    val categoriesPanel: LinearLayout,
    val menuList: RecyclerView,
    val cardBacksButton: Button,
    val blurView: BlurView,
    val backsList: LinearLayout,
    val cardBackPanel: LinearLayout,
    val cardBackTitle: TextView,
    val mrev1: ImageView,
    val mrev2: ImageView,
    val applyButton: Button,
    val closeButton: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): MenuBinding {
            // attachToRoot is false, so the fragment framework adds the root itself when
            // onCreateView returns it.
            val v = inflater.inflate(R.layout.menu_fragment, container, false)
            // The root must be a FrameLayout. The ids apply_back_button and close_backs_button
            // fill applyButton and closeButton, the last two parameters.
            return MenuBinding(v as FrameLayout, v.findViewById(R.id.categories_panel), v.findViewById(R.id.menu_list),
                v.findViewById(R.id.card_backs_button), v.findViewById(R.id.blur_view), v.findViewById(R.id.backs_list),
                v.findViewById(R.id.card_back_panel), v.findViewById(R.id.card_back_title), v.findViewById(R.id.mrev1),
                v.findViewById(R.id.mrev2), v.findViewById(R.id.apply_back_button), v.findViewById(R.id.close_backs_button))
        }
    }
}
