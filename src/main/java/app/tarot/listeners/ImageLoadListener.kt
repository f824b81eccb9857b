package app.tarot.listeners

import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import daldenix.tarotanillohadas.tarothadas.articles
import daldenix.tarotanillohadas.tarothadas.wallpapers

/**
 * Listener of a screen's thumbnail preload: kind 2 the articles screen, 3 the wallpapers screen.
 * Once the image is in Glide's cache the screen's list is bound again, so its rows show it.
 */
class ImageLoadListener(val fragment: Fragment, val kind: Int) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean =
        false

    override fun onResourceReady(
        resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
    ): Boolean {
        val list = when (kind) {
            2 -> (fragment as articles).binding?.recyclerView
            else -> (fragment as wallpapers).binding?.recyclerView
        }
        list?.adapter?.notifyDataSetChanged()
        return false
    }
}
