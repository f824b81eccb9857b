package app.tarot.listeners

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.R
import daldenix.tarotanillohadas.tarothadas.wallpapers
import callbacks.OnPrivacyMenuInteractionListener
import app.scheduling.TaskRunnable

/**
 * Click handler for the wallpaper panel. The action picks share, apply, or, for any other value,
 * the unlock and download path.
 */
class WallpaperClickListener(
    private val fragment: wallpapers,
    private val holder: d3.k_2,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            // Loads the full-size image as a Bitmap into BitmapTarget code 1. The loading
            // indicator is turned on first.
            ACTION_SHARE -> {
                (fragment.activity as MainActivity).toggleLoading(true)

                val activity = fragment.requireActivity()
                val requestManager = com.bumptech.glide.b_2
                    .b(activity)
                    .d(activity)
                val request = com.bumptech.glide.k_2(
                    requestManager.h,
                    requestManager,
                    Bitmap::class.java,
                    requestManager.i
                )
                    .a(com.bumptech.glide.m_2.r)
                    .E((holder.h!! as WallpaperItem).fullUrl!!)
                request.B(
                    BitmapTarget(fragment, 1),
                    request
                )
            }

            ACTION_APPLY -> {
                // Apply proceeds only when either flag was set by an earlier unlock. Otherwise an
                // error message is shown.
                if (!wallpapers.wallpaperEnabled && !wallpapers.thumbnailEnabled) {
                    (fragment.activity as MainActivity).showMessage(
                        fragment.getString(R.string.error_loading)
                    )
                } else {
                    val activity = fragment.activity as MainActivity
                    val url = (holder.h!! as WallpaperItem).fullUrl!!
                    activity.toggleLoading(true)
                    val requestManager = com.bumptech.glide.b_2
                        .b(activity)
                        .d(activity)
                    val builder = com.bumptech.glide.k_2(
                        requestManager.h,
                        requestManager,
                        Bitmap::class.java,
                        requestManager.i
                    )
                        .a(com.bumptech.glide.m_2.r)
                        .E(url)
                    val options = C1.f_2().e()
                    val request = builder.a(
                        options.n(
                            t1.n_2.h,
                            t1.n_2.b
                        )
                    )
                    // The bitmap goes to BitmapTarget code 0, which receives the activity rather
                    // than the fragment.
                    request.B(
                        BitmapTarget(activity, 0),
                        request
                    )
                }
            }

            else -> {
                // A stored value of -1 counts as locked, unless the user is premium.
                val savedPref = (fragment.activity as MainActivity)
                    .getFloatPref("wp" + (holder.h as WallpaperItem).id)

                if (savedPref == -1f && !MainActivity.premiumUser) {
                    // Locked: show the loading view and disable the unlock button
                    (fragment.activity as MainActivity).toggleLoading(true)
                    fragment.binding!!.adLoadingView.visibility = View.VISIBLE
                    fragment.binding!!.unlockButton.alpha = 0.5f
                    // The unlock button is dimmed and disabled while waiting, which blocks repeat
                    // taps.
                    fragment.binding!!.unlockButton.isEnabled = false

                    (fragment.activity as MainActivity).interactionHelper = OnPrivacyMenuInteractionListener(
                        fragment,
                        holder,
                        15
                    )

                    // Preload ad if not already loaded
                    if ((fragment.activity as MainActivity).rewardedAd == null && !MainActivity.premiumUser) {
                        (fragment.activity as MainActivity).loadRewardedAd()
                    }

                    // Runs on the main looper with its handler and a shared flag
                    val handler = Handler(Looper.getMainLooper())
                    // TaskRunnable code 7 gets the main-looper handler and a fresh state object,
                    // and it starts on the main thread.
                    val retryState = d3.j()
                    handler.post(TaskRunnable(fragment, handler, retryState, 7))
                } else {
                    // Unlocked: hide the blur panel
                    fragment.binding!!.blurView.visibility = View.INVISIBLE

                    // Check if we already logged this wallpaper download
                    val loggedPref = (fragment.activity as MainActivity)
                        .getFloatPref("logwallpaper" + (holder.h as WallpaperItem).id)

                    // The log is sent at most once per wallpaper id, because WallpaperRunnable
                    // sets the flag after the POST. Failure to start the thread is ignored, so
                    // unlocking still completes.
                    if (loggedPref == -1f) {
                        try {
                            Thread(WallpaperRunnable(fragment, holder)).start()
                        } catch (e: Exception) {
                        }
                    }

                    // Mark the wallpaper as unlocked
                    wallpapers.wallpaperEnabled = true
                    // Both flags live on the wallpapers class, not the instance, so they stay set
                    // for later apply clicks.
                    wallpapers.thumbnailEnabled = true

                    // Set button colors
                    val timepass = Color.parseColor("#BE3FF4")

                    // The same tint and background mark save and download as available.
                    fragment.binding!!.saveIcon.imageTintList = ColorStateList.valueOf(timepass)
                    fragment.binding!!.saveButton.setBackgroundResource(R.drawable.icon2)
                    fragment.binding!!.downloadIcon.imageTintList = ColorStateList.valueOf(timepass)
                    fragment.binding!!.downloadButton.setBackgroundResource(R.drawable.icon2)

                    // Set click listeners for download and save buttons
                    fragment.binding!!.downloadButton.setOnClickListener(
                        WallpaperButtonListener(fragment, 1)
                    )

                    // Download uses WallpaperButtonListener code 1 and save uses code 2.
                    fragment.binding!!.saveButton.setOnClickListener(
                        WallpaperButtonListener(fragment, 2)
                    )

                    // Set up the blur on a background thread
                    Thread(WallpaperRunnable(fragment, holder, WallpaperRunnable.TYPE_APPLY_BLUR)).start()
                }
            }
        }
    }

    companion object {
        const val ACTION_SHARE = 0
        const val ACTION_APPLY = 1
        const val ACTION_DOWNLOAD_OR_SHOW_PREMIUM = 2
    }
}
