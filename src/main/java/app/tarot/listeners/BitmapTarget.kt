/*
 * Turns a wallpaper bitmap that Glide has finished loading into one of two outcomes chosen by
 * kind: a device wallpaper, or a JPEG in the cache offered through a share chooser. Every path
 * first finds the hosting MainActivity through activity() and hides its loading overlay, then
 * reports the result with a toast. A failed load shows the same failure toast as a failed write.
 * The bitmap is not kept after onResourceReady, so onLoadCleared has nothing to release.
 */
package app.tarot.listeners

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.content.FileProvider
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.R
import daldenix.tarotanillohadas.tarothadas.wallpapers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Receives a wallpaper's full image: kind 0 (host MainActivity) sets it as the device wallpaper,
 * kind 1 (host the wallpapers screen) shares it as a JPEG image.
 */
class BitmapTarget(private val host: Any, private val kind: Int) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val activity = activity()
        activity.toggleLoading(false)
        try {
            if (kind == 0) {
                WallpaperManager.getInstance(activity).setBitmap(resource)
                activity.showMessage(activity.getString(R.string.success_wallpaper))
            } else {
                // Written to the cache and handed out through the app's FileProvider.
                val file = File(activity.cacheDir, "images/wallpaper.jpg")
                // The images folder under cacheDir may not exist yet, and FileOutputStream would
                // fail on a missing parent.
                file.parentFile!!.mkdirs()
                // Quality 95 of 100; use closes the stream even when compress or the write throws,
                // and that IOException reaches the catch below.
                FileOutputStream(file).use { resource.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                // The authority must match the FileProvider declared for this package, or
                // getUriForFile throws.
                val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
                val send = Intent(Intent.ACTION_SEND).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // A null title leaves the chooser's title to the system.
                activity.startActivity(Intent.createChooser(send, null))
            }
        } catch (e: IOException) {
            // setBitmap and the cache write both report failures as IOException, so both end in
            // this one toast.
            activity.showMessage(activity.getString(R.string.failure_on_saving))
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        val activity = activity()
        activity.toggleLoading(false)
        activity.showMessage(activity.getString(R.string.failure_on_saving))
    }

    override fun onLoadCleared(placeholder: Drawable?) {}

    /**
     * Kind 0 expects host to be the activity itself; any other kind expects a wallpapers fragment,
     * and a host of the other type throws ClassCastException.
     */
    private fun activity() = if (kind == 0) host as MainActivity else (host as wallpapers).activity as MainActivity
}
