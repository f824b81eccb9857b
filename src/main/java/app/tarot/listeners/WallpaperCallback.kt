package app.tarot.listeners

import android.content.Context
import android.view.View
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.wallpapers
import app.adapter.ItemAdapter
import runnables.CarouselLoadRunnable
import app.callbacks.PrivacyMenuCallback
import java.util.ArrayList
import kotlin.jvm.internal.Ref

/**
 * Receives the selected wallpaper and sets up the carousel for it.
 */
class WallpaperCallback(
    private val holder: Ref.ObjectRef<WallpaperItem>,
    private val fragment: wallpapers,
    private val showAllResultsHolder: Ref.ObjectRef<*>
) : (WallpaperItem) -> Unit {

    /**
     * The chosen item is stored in holder first, because updateSaveButton reads it from there.
     */
    override fun invoke(selectedWallpaperItem: WallpaperItem) {
        // A wallpaper that arrives after the user has left the screen has nothing to fill.
        if (fragment.context == null) return
        holder.element = selectedWallpaperItem

        wallpapers.updateSaveButton(fragment, holder)

        // Swap the loading view for the content
        fragment.binding!!.loadingView.visibility = View.GONE
        fragment.binding!!.contentView.visibility = View.VISIBLE

        // The adapter is built only while the fragment still has a context. Otherwise
        // fragment.adapter is set to null.
        val contextAdapter: Context? = fragment.context
        val itemAdapter: ItemAdapter?
        if (contextAdapter != null) {
            val activity = fragment.activity as MainActivity
            @Suppress("UNCHECKED_CAST")
            val items = showAllResultsHolder.element as ArrayList<WallpaperItem>
            val carousel = fragment.binding!!.carousel
            itemAdapter = ItemAdapter(1)
            itemAdapter.context = contextAdapter
            itemAdapter.activity = activity
            itemAdapter.items = items
            itemAdapter.carouselView = carousel
        } else {
            itemAdapter = null
        }
        fragment.adapter = itemAdapter

        // Update Carousel
        itemAdapter!!.notifyDataSetChanged()
        fragment.binding!!.carousel.setAdapter(fragment.adapter)
        fragment.binding!!.carousel.set3DItem(false)
        // The carousel is finite, not 3D, faded by alpha, with an interval ratio of 0.7.
        fragment.binding!!.carousel.setInfinite(false)
        fragment.binding!!.carousel.setAlpha(true)
        fragment.binding!!.carousel.setFlat(false)
        fragment.binding!!.carousel.setIntervalRatio(0.7f)
        fragment.binding!!.carousel.setIsScrollingEnabled(true)
        fragment.binding!!.carousel.setItemSelectListener(
            PrivacyMenuCallback(holder, showAllResultsHolder, fragment, 16)
        )

        // Posted so the load runs after the carousel has taken the adapter and its settings.
        fragment.binding!!.carousel.post(
            CarouselLoadRunnable(fragment, showAllResultsHolder, holder, 3)
        )
    }
}

/**
 * Adds the entry's observer to the fragment's view lifecycle once a view owner exists,
 * unless the fragment's tag is already listed.
 */
class EntryAdapterCallback(
    private val navigator: k0.g_2,
    private val fragment: androidx.fragment.app.Fragment,
    private val holder: androidx.navigation.NavBackStackEntry
) : kotlin.jvm.functions.Function1<androidx.lifecycle.LifecycleOwner?, Unit> {

    override fun invoke(lifecycleOwner: androidx.lifecycle.LifecycleOwner?) {
        // The observer is skipped if any entry in navigator.g has first equal to this fragment's tag.
        val isValid = navigator.g.any { it.first == fragment.tag }
        if (lifecycleOwner != null && !isValid) {
            val lifecycle = fragment.viewLifecycleOwner.lifecycle
            // The observer is added only once the view lifecycle has reached at least CREATED.
            if ((lifecycle as androidx.lifecycle.LifecycleRegistry).currentState.compareTo(androidx.lifecycle.Lifecycle.State.CREATED) >= 0) {
                lifecycle.addObserver(navigator.i.invoke(holder) as androidx.lifecycle.LifecycleObserver)
            }
        }
    }
}
