/*
 * Shows the wallpaper screen. onViewCreated preloads a thumbnail chosen by matching each
 * wallpaperThemes entry against MainActivity.defaultTheme, sets FLAG_SECURE on the window
 * (onDestroyView clears it), hides the header and side panels and fills a one-column grid from
 * wallpaperCategories. It also creates a shared list holder and a selected-card holder, passes
 * them to a DispatchLambda, a WallpaperCallback and the save button's WallpaperClickListener, and
 * stores the first two in companion fields. updateSaveButton switches the button between its
 * downloaded and download looks, and saveImage with onRequestPermissionsResult writes a bitmap as
 * JPEG into the public Pictures folder.
 */
package daldenix.tarotanillohadas.tarothadas

import app.callbacks.ResumeCallback

import app.tarot.DispatchLambda

import com.bumptech.glide.request.RequestOptions

import network.HttpPostThread

import app.tarot.listeners.TarotCard
import app.tarot.listeners.WallpaperClickListener
import app.tarot.listeners.WallpaperCallback
import app.tarot.listeners.ImageLoadListener

import databinding.FragmentBinding

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide

import kotlin.jvm.internal.Ref

import app.adapter.ItemAdapter
import app.adapter.WallpapersAdapter

import androidx.appcompat.app.AppCompatActivity

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Locale

import textutil.TextMatch

class wallpapers : Fragment() {
    var binding: FragmentBinding? = null
    var adapter: ItemAdapter? = null
    /**
     * pendingBitmap and pendingFileName are read only when permissionRequestCode is granted, and
     * if either is null at that point nothing is saved.
     */
    var pendingBitmap: Bitmap? = null
    var pendingFileName: String? = null
    val permissionRequestCode = 1001
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        binding = FragmentBinding.inflate(inflater, container)
        return binding!!.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing FLAG_SECURE here undoes the flag set in onViewCreated, so other screens of the
        // same activity can be captured in screenshots again.
        activity?.window?.let { win->
            win.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        binding = null
    }
    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        val listWallpapers = MainActivity.wallpaperThemes
        val newList = ArrayList<TarotCard>()
        // Each theme is compared with TextMatch.matches against defaultTheme, and a card whose
        // theme is null throws on the !! before any comparison.
        listWallpapers.forEach { itemCard ->
            val id: String = itemCard.theme!!
            if(TextMatch.matches(id, MainActivity.defaultTheme)) newList.add(itemCard)
        }
        // With no match, the thumbnail falls back to the first card of the unfiltered list, so an
        // empty wallpaperThemes throws.
        val thumbnailUrl = if(newList.isNotEmpty()) newList[0].imageUrl!! else MainActivity.wallpaperThemes[0].imageUrl!!
        // override(150, 300) sets a 150 by 300 target size for Glide, and preload fetches the
        // image into the cache without binding it to any view.
        val requestOptions = RequestOptions().override(150, 300)
        val requestBuilder = Glide.with(requireView()).load(HttpPostThread.resolve(thumbnailUrl)).apply(requestOptions)
            .listener(ImageLoadListener(this, 3))
        requestBuilder.preload()
        (activity as? AppCompatActivity)?.supportActionBar?.setTitle(getString(R.string.wallpapers))
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)
        binding!!.headerPanel.visibility = View.GONE
        // dialogShown lives in the companion object, so loadRewardedAd runs only on the first view
        // creation in the process, not each time this screen returns.
        if(!dialogShown){
            dialogShown=true
            (activity as MainActivity).loadRewardedAd()
        }
        binding!!.extraPanel.isVisible = false
        binding!!.detailPanel.isVisible = false
        binding!!.bottomPanel.isVisible = false
        // The Ref.ObjectRef boxes let the callbacks and the click listener share one list and one
        // selection, so an element assigned through one is seen by the others.
        val wallpaperModel = Ref.ObjectRef<ArrayList<TarotCard>>()
        wallpaperModel.element = ArrayList<TarotCard>()
        wallpaperCallback = DispatchLambda(this, wallpaperModel, 2)
        val tarotSelection = Ref.ObjectRef<TarotCard>()
        // The selection starts as a fresh TarotCard, so element!! in updateSaveButton passes even
        // before another card is stored.
        tarotSelection.element = TarotCard()
        wallpaperLoader = WallpaperCallback(tarotSelection, this, wallpaperModel)
        binding!!.saveButton.setOnClickListener(WallpaperClickListener(this, tarotSelection, 2))
        binding!!.recyclerView.setHasFixedSize(true)
        binding!!.recyclerView.layoutManager = GridLayoutManager(context, 1)
        // The grid shows wallpaperCategories, not the filtered wallpaperThemes. A null
        // wallpaperCategories throws.
        val adapter = context?.let { context->
            WallpapersAdapter(context,
                activity as MainActivity, MainActivity.wallpaperCategories!!)
        }
        binding!!.recyclerView.adapter = adapter
        adapter?.notifyDataSetChanged()
    }
    companion object {
        var mRequestOptions: ResumeCallback? = null
        var wallpaperLoader: WallpaperCallback? = null
        var wallpaperCallback: DispatchLambda? = null
        var dialogShown=false
        var thumbnailEnabled = true
        var wallpaperEnabled = true
        /**
         * The preference key is "wp" followed by the card id, so id 7 reads "wp7". A stored value
         * other than -1f, or a premium user, gives the checked icon, the downloaded label and the
         * blue background, and anything else gives the download icon, its label and the purple
         * background.
         */
        fun updateSaveButton(frag: wallpapers, wallpaper: Ref.ObjectRef<TarotCard>) {
            val activity = frag.activity as MainActivity
            val isSaved = activity.getFloatPref("wp${wallpaper.element!!.id}") != -1f
            if(isSaved || MainActivity.premiumUser){
                frag.binding!!.saveIcon.setImageResource(R.drawable.checked)
                frag.binding!!.saveLabel.text = frag.getString(R.string.downloaded)
                frag.binding!!.saveButton.setBackgroundResource(R.drawable.blue_button_background)
            }
            else {
                frag.binding!!.saveLabel.text = frag.getString(R.string.download)
                frag.binding!!.saveIcon.setImageResource(R.drawable.download)
                frag.binding!!.saveButton.setBackgroundResource(R.drawable.purple)
            }
        }
    }
    /**
     * The bitmap is written at JPEG quality 100 under fileName in the public Pictures directory,
     * replacing any file of that name. A media-scanner broadcast for its Uri then lets the gallery
     * list it, and only an IOException leads to the failure message.
     */
    fun saveImage(context: Context, bitmap: Bitmap, fileName: String) {
        try {
            val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val file = File(directory, fileName)
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
            // Notify gallery about changes
            val uri = Uri.fromFile(file)
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
            context.sendBroadcast(mediaScanIntent)
            (activity as MainActivity).showMessage(getString(R.string.success_wallpaper))
        } catch (e: IOException) {
            (activity as MainActivity).showMessage(getString(R.string.failure_on_saving))
        }
    }
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes get only the base call. On denial, the message is chosen
        // by the default locale's language code, with Spanish for any language other than en, pt,
        // de, fr and it.
        if (requestCode == permissionRequestCode) {
            // Check if the permission is granted
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, save the image
                pendingBitmap?.let { bitmap ->
                    pendingFileName?.let { it ->
                        saveImage(requireContext(), bitmap, it)
                    }
                }
            } else {
                // Permission denied, show a message
                val message = when(Locale.getDefault().language) {
                    "en"-> "Permissions to save the image not granted"
                    "pt"-> "Permissões para salvar a imagem não concedidas"
                    "de"-> "Berechtigungen zum Speichern des Bildes nicht erteilt"
                    "fr"-> "Permissions pour enregistrer l'image non accordées"
                    "it"-> "Permessi per salvare l'immagine non concessi"
                    else-> {"Permisos para guardar la imagen no otorgados"}
                }
                (activity as MainActivity).showMessage(message)
            }
        }
    }
}
