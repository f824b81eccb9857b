package app.tarot.listeners

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.core.content.ContextCompat
import daldenix.tarotanillohadas.tarothadas.wallpapers

/**
 * Buttons of an unlocked wallpaper: 0 closes the preview; 1 (download) and 2 (save) store the
 * previewed image as a JPEG in Pictures, asking for the storage permission first when it is missing
 * (wallpapers.onRequestPermissionsResult then saves it or shows the refusal).
 */
class WallpaperButtonListener(private val fragment: wallpapers, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val binding = fragment.binding!!
        if (action == 0) {
            binding.blurView.visibility = View.GONE
            return
        }
        val bitmap = (binding.previewImage.drawable as? BitmapDrawable)?.bitmap ?: return
        val fileName = "wallpaper_" + System.currentTimeMillis() + ".jpg"
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            fragment.saveImage(fragment.requireContext(), bitmap, fileName)
        } else {
            fragment.pendingBitmap = bitmap
            fragment.pendingFileName = fileName
            @Suppress("DEPRECATION")
            fragment.requestPermissions(arrayOf(permission), fragment.permissionRequestCode)
        }
    }
}
