package app.adapter

import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import app.tarot.ConnectionTask
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlin.jvm.internal.Ref

/**
 * Listener of a carousel row's image load (kind 0): once the load ends, either way, the row is
 * marked loaded, its 500 ms timeout is dropped and its loading view hidden.
 */
class ImageLoadTarget(
    val loaded: Ref.BooleanRef,
    val holder: LoadingViewHolder,
    val handler: Handler,
    val onTimeout: ConnectionTask,
    val kind: Int
) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        finish()
        return false
    }

    override fun onResourceReady(
        resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
    ): Boolean {
        finish()
        return false
    }

    private fun finish() {
        loaded.element = true
        handler.removeCallbacks(onTimeout)
        holder.loading.visibility = View.GONE
    }
}
