/*
 * Handles the share, apply and unlock controls of the wallpapers screen, with the action code
 * given at construction picking the branch. Share and apply both show MainActivity's loading state
 * and load the full image of the WallpaperItem in holder through Glide into a BitmapTarget, tagged
 * 1 for share and 0 for apply. Every other code checks the "wp"+id float preference. A value of -1
 * for a non-premium user starts the rewarded-ad path. Otherwise it sets the static enabled flags,
 * sends the wallpaper log once, restyles the save and download buttons and posts the blur setup.
 */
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
import app.callbacks.PrivacyMenuCallback
import app.scheduling.TaskRunnable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import network.HttpPostThread
import kotlin.jvm.internal.Ref

/**
 * holder is untyped, and each branch casts its element to WallpaperItem; share and apply also need
 * element and fullUrl to be non-null.
 */
class WallpaperClickListener(
    private val fragment: wallpapers,
    private val holder: Ref.ObjectRef<*>,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            // Share hands the fragment to BitmapTarget, where apply hands the activity, and share
            // keeps Glide's default downsampling.
            ACTION_SHARE -> {
                (fragment.activity as MainActivity).toggleLoading(true)

                val activity = fragment.requireActivity()
                Glide.with(activity).asBitmap()
                    .load(HttpPostThread.resolve((holder.element!! as WallpaperItem).fullUrl!!))
                    .into(BitmapTarget(fragment, 1))
            }

            ACTION_APPLY -> {
                // Apply shows an error message unless at least one of the two static flags is set;
                // the unlock branch below sets both.
                if (!wallpapers.wallpaperEnabled && !wallpapers.thumbnailEnabled) {
                    (fragment.activity as MainActivity).showMessage(
                        fragment.getString(R.string.error_loading)
                    )
                } else {
                    val activity = fragment.activity as MainActivity
                    val url = (holder.element!! as WallpaperItem).fullUrl!!
                    activity.toggleLoading(true)
                    // DownsampleStrategy.NONE has Glide decode the bitmap at its source size, not
                    // scaled to a target.
                    val request = Glide.with(activity).asBitmap().load(HttpPostThread.resolve(url))
                        .downsample(DownsampleStrategy.NONE)
                    request.into(BitmapTarget(activity, 0))
                }
            }

            else -> {
                // The key joins "wp" and the id, so id 42 reads "wp42".
                val savedPref = (fragment.activity as MainActivity)
                    .getFloatPref("wp" + (holder.element as WallpaperItem).id)

                // A premium user always takes the unlocked branch, whatever the preference holds.
                if (savedPref == -1f && !MainActivity.premiumUser) {
                    // Locked: show the loading view and disable the unlock button
                    (fragment.activity as MainActivity).toggleLoading(true)
                    fragment.binding!!.adLoadingView.visibility = View.VISIBLE
                    // The unlock button is dimmed to half alpha and disabled; nothing in this
                    // listener enables it again.
                    fragment.binding!!.unlockButton.alpha = 0.5f
                    fragment.binding!!.unlockButton.isEnabled = false

                    (fragment.activity as MainActivity).interactionHelper = PrivacyMenuCallback(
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
                    // A new IntRef, starting at 0, is made on each click and shared only with this
                    // TaskRunnable and the handler it is given.
                    val retryState = Ref.IntRef()
                    handler.post(TaskRunnable(fragment, handler, retryState, 7))
                } else {
                    // Unlocked: hide the blur panel
                    fragment.binding!!.blurView.visibility = View.INVISIBLE

                    // Check if we already logged this wallpaper download
                    val loggedPref = (fragment.activity as MainActivity)
                        .getFloatPref("logwallpaper" + (holder.element as WallpaperItem).id)

                    // WallpaperRunnable sets the "logwallpaper"+id flag once its POST has
                    // returned, and while the flag reads -1 this branch starts the POST.
                    if (loggedPref == -1f) {
                        try {
                            // The two-argument constructor selects TYPE_SEND_LOG, which holds its
                            // thread until the POST ends, so it gets its own Thread here.
                            Thread(WallpaperRunnable(fragment, holder)).start()
                        } catch (e: Exception) {
                        }
                    }

                    // Mark the wallpaper as unlocked
                    wallpapers.wallpaperEnabled = true
                    // These flags are static, so they stay set for later wallpapers and the apply
                    // check passes for them.
                    wallpapers.thumbnailEnabled = true

                    // Set button colors
                    val timepass = Color.parseColor("#BE3FF4")

                    // Both icons get the same tint, and both buttons get the icon2 background.
                    fragment.binding!!.saveIcon.imageTintList = ColorStateList.valueOf(timepass)
                    fragment.binding!!.saveButton.setBackgroundResource(R.drawable.icon2)
                    fragment.binding!!.downloadIcon.imageTintList = ColorStateList.valueOf(timepass)
                    fragment.binding!!.downloadButton.setBackgroundResource(R.drawable.icon2)

                    // Set click listeners for download and save buttons
                    fragment.binding!!.downloadButton.setOnClickListener(
                        WallpaperButtonListener(fragment, 1)
                    )

                    fragment.binding!!.saveButton.setOnClickListener(
                        WallpaperButtonListener(fragment, 2)
                    )

                    // Set up the blur on the UI thread, which owns the views
                    fragment.binding!!.blurView.post(WallpaperRunnable(fragment, holder, WallpaperRunnable.TYPE_APPLY_BLUR))
                }
            }
        }
    }

    /**
     * Any code other than 0 or 1, including ACTION_DOWNLOAD_OR_SHOW_PREMIUM, reaches the else
     * branch of onClick.
     */
    companion object {
        const val ACTION_SHARE = 0
        const val ACTION_APPLY = 1
        const val ACTION_DOWNLOAD_OR_SHOW_PREMIUM = 2
    }
}
