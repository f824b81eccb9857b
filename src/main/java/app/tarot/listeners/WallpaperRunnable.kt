/*
 * Performs one of four steps of the wallpaper screen, picked by a type code, and chains them by
 * running new instances of itself. TYPE_SEND_LOG runs on a worker thread: it POSTs the wallpaper
 * id, waits for that thread to end, then hands TYPE_LOG_ACTION to the UI thread to record
 * "logwallpaper"+id. TYPE_APPLY_BLUR sets up the blur view and posts the image step to that view's
 * queue. The image step reveals and animates the panel, loads the preview into two image views and
 * wires the share, close and apply buttons. Every step reads the WallpaperItem held in holder.
 */
package app.tarot.listeners

import android.view.View
import android.view.animation.AnimationUtils
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.R
import daldenix.tarotanillohadas.tarothadas.wallpapers
import network.HttpPostThread
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import kotlin.jvm.internal.Ref

/**
 * The primary constructor is private, and the public ones take the type last; the two-argument one
 * sets TYPE_SEND_LOG.
 */
class WallpaperRunnable private constructor(
    private val type: Int,
    private val wallpapers: wallpapers,
    private val holder: Ref.ObjectRef<*>
) : Runnable {

    constructor(wallpapers: wallpapers, holder: Ref.ObjectRef<*>) : this(TYPE_SEND_LOG, wallpapers, holder)

    constructor(wallpapers: wallpapers, holder: Ref.ObjectRef<*>, type: Int) : this(type, wallpapers, holder)

    override fun run() {
        // Codes other than 0, 1 and 2 all fall to the else branch, so TYPE_LOAD_IMAGE is not the
        // only value that loads images.
        when (type) {
            // Records that this wallpaper id was logged, so the POST is not sent again for it.
            // Once the user has left the screen there is no activity, and nothing is recorded.
            TYPE_LOG_ACTION -> {
                (wallpapers.activity as MainActivity?)
                    ?.putFloatPref(1f, "logwallpaper" + (holder.element as WallpaperItem).id)
            }
            // The loop below keeps this thread busy until the POST thread ends, so
            // WallpaperClickListener starts this type on a Thread of its own.
            TYPE_SEND_LOG -> {
                // The names and values are parallel arrays: the single field "id" pairs with the
                // item's id.
                val vars = arrayOf("id")
                val values = arrayOf((holder.element as WallpaperItem).id)
                // HttpPostThread is itself a Thread; it is started here and then polled with
                // isAlive.
                val thread: Thread = HttpPostThread(WALLPAPER_LOGGER_URL, "POST", vars, values)
                thread.start()

                // The loop checks only isAlive and no result, so the flag is recorded once the
                // thread has ended, however the request went.
                while (thread.isAlive) {
                    // Wait for thread to finish
                }

                // The preference write is handed back to the UI thread, unless the user has left
                // the screen meanwhile.
                wallpapers.activity?.runOnUiThread(
                    WallpaperRunnable(wallpapers, holder, TYPE_LOG_ACTION)
                )
            }
            // This step is posted to blurView, so it runs on the UI thread; binding!! and
            // requireActivity throw if the view or activity is gone.
            TYPE_APPLY_BLUR -> {
                wallpapers.binding!!.blurView.setupBlur(
                    wallpapers.requireActivity(),
                    wallpapers.binding!!.blurView,
                    MainActivity.swipeThreshold,
                    MainActivity.animationScale
                )
                // Posting the image step to the view's queue makes it run after the blur setup has
                // returned.
                wallpapers.binding!!.blurView.post(
                    WallpaperRunnable(wallpapers, holder, TYPE_LOAD_IMAGE)
                )
            }
            else -> {
                // Reveal the blurred panel
                val binding = wallpapers.binding!!
                // VISIBLE reverses the INVISIBLE that WallpaperClickListener sets on unlock, and
                // the fade animations start together with it.
                binding.blurView.visibility = View.VISIBLE
                wallpapers.binding!!.blurView.startAnimation(
                    AnimationUtils.loadAnimation(
                        wallpapers.requireContext(),
                        R.anim.fade_in_steps
                    )
                )
                wallpapers.binding!!.previewCard.startAnimation(
                    AnimationUtils.loadAnimation(
                        wallpapers.requireContext(),
                        R.anim.fade_in_protection
                    )
                )

                // Load the preview into both image views
                var activity = wallpapers.requireActivity()
                // The same previewUrl is center-cropped into backgroundImage and previewImage,
                // each with its own Glide request.
                Glide.with(activity)
                    .load(HttpPostThread.resolve((holder.element!! as WallpaperItem).previewUrl!!))
                    .transform(CenterCrop())
                    .into(wallpapers.binding!!.backgroundImage)

                activity = wallpapers.requireActivity()
                Glide.with(activity)
                    .load(HttpPostThread.resolve((holder.element!! as WallpaperItem).previewUrl!!))
                    .transform(CenterCrop())
                    .into(wallpapers.binding!!.previewImage)

                // Add animations to buttons
                (wallpapers.activity as MainActivity)
                    .addAnimToBtnShare(wallpapers.binding!!.shareButton)

                (wallpapers.activity as MainActivity)
                    .addAnimToBtnShare(wallpapers.binding!!.closeButton)

                (wallpapers.activity as MainActivity)
                    .addAnimToBtnShare(wallpapers.binding!!.applyButton)

                // Set button listeners
                wallpapers.binding!!.shareButton.setOnClickListener(
                    WallpaperClickListener(
                        wallpapers,
                        holder,
                        WallpaperClickListener.ACTION_SHARE
                    )
                )

                // Close uses WallpaperButtonListener code 0, while share and apply go back through
                // WallpaperClickListener, where apply checks the enabled flags.
                wallpapers.binding!!.closeButton.setOnClickListener(
                    WallpaperButtonListener(
                        wallpapers,
                        0
                    )
                )

                wallpapers.binding!!.applyButton.setOnClickListener(
                    WallpaperClickListener(
                        wallpapers,
                        holder,
                        WallpaperClickListener.ACTION_APPLY
                    )
                )
            }
        }
    }

    /**
     * The type codes run from 0 to 3, and the logger URL is used only by TYPE_SEND_LOG.
     */
    companion object {
        const val TYPE_LOG_ACTION = 0
        const val TYPE_SEND_LOG = 1
        const val TYPE_APPLY_BLUR = 2
        const val TYPE_LOAD_IMAGE = 3

        private const val WALLPAPER_LOGGER_URL = "https://wallpapers.example/wicca/wallpaperLog.php"
    }
}
