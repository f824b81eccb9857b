/*
 * Looks up every view of the shared list layout once and exposes them as fields. Some fields have
 * second names, so both screens' code can reach the same view. inflate is the only factory shown.
 * It builds the tree unattached and fills the fields in constructor order.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jackandphantom.carouselrecyclerview.CarouselRecyclerview
import daldenix.tarotanillohadas.tarothadas.BlurView
import daldenix.tarotanillohadas.tarothadas.R

/**
 * Views of layout fragment_list, shared by the articles screen (title, list) and the wallpapers
 * screen (categories and grid, carousel with its save and download buttons, blurred preview).
 */
class FragmentBinding(
    val root: RelativeLayout,
    val headerPanel: View,
    val titleText: TextView,
    val extraPanel: View,
    val listContainer: View,
    val recyclerView: RecyclerView,
    val detailPanel: View,
    val loadingView: View,
    val contentView: View,
    val carousel: CarouselRecyclerview,
    val saveButton: View,
    val saveIcon: ImageView,
    val saveLabel: TextView,
    val downloadButton: View,
    val downloadIcon: ImageView,
    val bottomPanel: View,
    val loadingOverlay: View,
    val blurView: BlurView,
    val backgroundImage: ImageView,
    val previewCard: View,
    val previewImage: ImageView,
    val shareButton: View,
    val applyButton: View,
    val closeButton: View
) {
    // The names WallpaperClickListener and TaskRunnable kind 7 give the same views: the overlay
    // shown while a rewarded ad is awaited, and the save button that starts the unlock.
    val adLoadingView: View get() = loadingOverlay
    /**
     * unlockButton and actionButton both return saveButton. A click listener set through one name
     * replaces one set through another.
     */
    val unlockButton: View get() = saveButton
    val actionButton: View get() = saveButton

    companion object {
        /**
         * Lets Java callers write FragmentBinding.inflate without going through Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): FragmentBinding {
            // The cast requires the layout's root to be a RelativeLayout; any other root type
            // throws ClassCastException here.
            val root = inflater.inflate(R.layout.fragment_list, container, false) as RelativeLayout
            // Arguments are positional, two per line, in the same order as the constructor
            // parameters. Swapping two ids of the same view type would compile and bind the wrong
            // views.
            return FragmentBinding(
                root, root.findViewById(R.id.list_header_panel), root.findViewById(R.id.list_title),
                root.findViewById(R.id.list_extra_panel), root.findViewById(R.id.list_container),
                root.findViewById(R.id.list_recycler), root.findViewById(R.id.list_detail_panel),
                root.findViewById(R.id.wp_loading), root.findViewById(R.id.wp_content),
                root.findViewById(R.id.wp_carousel), root.findViewById(R.id.wp_save_button),
                root.findViewById(R.id.wp_save_icon), root.findViewById(R.id.wp_save_label),
                root.findViewById(R.id.wp_download_button), root.findViewById(R.id.wp_download_icon),
                root.findViewById(R.id.list_bottom_panel), root.findViewById(R.id.wp_loading_overlay),
                root.findViewById(R.id.wp_blur), root.findViewById(R.id.wp_background_image),
                root.findViewById(R.id.wp_preview_card), root.findViewById(R.id.wp_preview_image),
                root.findViewById(R.id.wp_share_button), root.findViewById(R.id.wp_apply_button),
                root.findViewById(R.id.wp_close_button)
            )
        }
    }
}
