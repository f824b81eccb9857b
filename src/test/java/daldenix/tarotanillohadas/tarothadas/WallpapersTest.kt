/*
 * Follows the wallpapers screen opened from tab4: a category list, a grid filtered by tag, a
 * carousel, and an unlock by rewarded ad before preview, share and save. An unlock is kept as a
 * float preference named wp plus the wallpaper id. A sent log is remembered as logwallpaper plus
 * the id, so the server hears about each unlock once. dialogShown, wallpaperLoader and
 * wallpaperCallback are static on wallpapers and outlive a fragment, so setUp resets dialogShown
 * and one test calls the loader after the fragment is gone.
 */
package daldenix.tarotanillohadas.tarothadas

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.adapter.WallpaperAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.util.Locale

/** J10: categories, grid, carousel, unlock by rewarded ad, log, preview, save. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class WallpapersTest {
    @Before fun setUp() {
        AppTestSupport.reset()
        // dialogShown is static, so a value left by an earlier test would carry over.
        wallpapers.dialogShown = false
    }

    private fun open(activity: MainActivity): wallpapers {
        activity.binding.tab4.performClick()
        AppTestSupport.idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        // The wallpapers fragment currently on top of the nav host.
        return host.childFragmentManager.primaryNavigationFragment as wallpapers
    }

    private fun tap(list: RecyclerView, position: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        AppTestSupport.idle()
    }

    // Opens a category (row) and a wallpaper of its grid (cell) in the carousel
    private fun pick(activity: MainActivity, row: Int, cell: Int): wallpapers {
        val f = open(activity)
        // The same recyclerView shows the categories first and then the chosen category's grid, so
        // both taps go to it.
        tap(f.binding!!.recyclerView, row)
        tap(f.binding!!.recyclerView, cell)
        return f
    }

    @Test fun unlockByRewardShowsThePreviewAndLogsOnce() {
        val server = AppTestSupport.server()
        val activity = AppTestSupport.launch()
        val f = open(activity)
        val b = f.binding!!
        val rows = (0 until 3).map { (b.recyclerView.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text }
        // The first three rows are categories; row 0 and then cell 1 open a wallpaper in the
        // content view, still labelled download.
        assertEquals(listOf("All", "Sabbats", "Moon"), rows)
        tap(b.recyclerView, 0)
        tap(b.recyclerView, 1)
        assertEquals(View.VISIBLE, b.contentView.visibility)
        assertEquals(activity.getString(R.string.download), b.saveLabel.text)

        // Not yet unlocked, so save goes through the rewarded ad; afterwards the preview shows,
        // wp2 is 1 and the server has logged id 2 once.
        b.saveButton.performClick()
        AppTestSupport.idleUntil { b.blurView.visibility == View.VISIBLE && b.previewImage.drawable != null }
        assertEquals(1f, activity.getFloatPref("wp2"))
        AppTestSupport.idleUntil { activity.getFloatPref("logwallpaper2") == 1f }
        assertEquals(1, server.logCount("2"))
        assertTrue(b.saveButton.isEnabled)

        // Share hands the image on (apply is left out: Robolectric's WallpaperManager needs a class sdk 35 lacks)
        b.shareButton.performClick()
        AppTestSupport.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // Share starts a chooser whose inner send intent carries the image as image/jpeg.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals("image/jpeg", send.type)

        // Closed and unlocked again: no second log
        b.closeButton.performClick()
        assertEquals(View.GONE, b.blurView.visibility)
        tap(b.recyclerView, 1)
        // With wp2 set, the label reads downloaded, and the second unlock sends no second log even
        // after 1000 ms.
        assertEquals(activity.getString(R.string.downloaded), b.saveLabel.text)
        b.saveButton.performClick()
        AppTestSupport.idleUntil { b.blurView.visibility == View.VISIBLE }
        AppTestSupport.idle(1000)
        assertEquals(1, server.logCount("2"))
    }

    @Test fun leavingWhileTheLogIsSentCrashesNothing() {
        AppTestSupport.server()
        val activity = AppTestSupport.launch()
        // wp1 = 1 marks wallpaper 1 as unlocked, so save goes straight to the log request.
        activity.putFloatPref(1f, "wp1")
        val f = pick(activity, 0, 0)
        // A log server that holds the request until the user has left the screen
        val slow = ServerSocket(0)
        System.setProperty("tarot.server", "http://127.0.0.1:${slow.localPort}")
        val crashes = ArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught exceptions on any thread are collected instead of failing the run; the old
        // handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            f.binding!!.saveButton.performClick()
            val request = slow.accept()
            AppTestSupport.idle()
            activity.binding.tab1.performClick()
            // Switching to tab1 removes the fragment; its context is null once it is detached.
            AppTestSupport.idleUntil { f.context == null }
            // Closing the socket makes the pending request fail after the screen is gone; the
            // sleep gives the background thread time to react.
            request.close()
            slow.close()
            Thread.sleep(1000)
            AppTestSupport.idle()
            // A wallpaper that reaches the screen's loader after leaving is ignored
            wallpapers.wallpaperLoader!!.invoke(MainActivity.wallpaperThemes[0])
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test fun categoriesFilterByTag() {
        AppTestSupport.server()
        val activity = AppTestSupport.launch()
        val b = open(activity).binding!!
        // A lambda, so the adapter's items are read again after each change.
        val ids = { (b.recyclerView.adapter as WallpaperAdapter).items.map { it.id } }
        tap(b.recyclerView, 1)
        // Category row 1 lists ids 2 and 3; invoking the callback with category 0 lists all three.
        assertEquals(listOf("2", "3"), ids())
        MainActivity.wallpaperCategories!![0].let { wallpapers.wallpaperCallback!!.invoke(it) }
        assertEquals(listOf("1", "2", "3"), ids())
    }

    @Test fun noAdAfterTenChecksShowsTheMessage() {
        AppTestSupport.server()
        val activity = AppTestSupport.launch()
        val b = pick(activity, 0, 0).binding!!
        b.saveButton.performClick()
        // With rewardedAd null there is no ad to show: after 10.5 s of looper time the overlay
        // hides, and a second later the raw-id toast appears, the button is enabled again and wp1
        // is -1.
        activity.rewardedAd = null
        AppTestSupport.idle(10500)
        assertEquals(View.GONE, b.loadingOverlay.visibility)
        AppTestSupport.idle(1000)
        assertEquals(activity.getString(2131886107), ShadowToast.getTextOfLatestToast())
        assertTrue(b.saveButton.isEnabled)
        assertEquals(-1f, activity.getFloatPref("wp1"))
    }

    @Test fun savingAsksForStorageAndTellsARefusalInTheDeviceLanguage() {
        AppTestSupport.server()
        val activity = AppTestSupport.launch()
        activity.putFloatPref(1f, "wp1")
        val f = pick(activity, 0, 0)
        val b = f.binding!!
        b.saveButton.performClick()
        AppTestSupport.idleUntil { b.previewImage.drawable != null }
        b.closeButton.performClick()

        val storage = Manifest.permission.WRITE_EXTERNAL_STORAGE
        b.downloadButton.performClick()
        // With wp1 set, downloadButton requests WRITE_EXTERNAL_STORAGE and nothing else.
        assertEquals(listOf(storage), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        val locale = Locale.getDefault()
        // The default locale is switched only around the result callback and restored in finally,
        // so the refusal toast comes out in German.
        Locale.setDefault(Locale.GERMAN)
        try {
            f.onRequestPermissionsResult(f.permissionRequestCode, arrayOf(storage), intArrayOf(PackageManager.PERMISSION_DENIED))
        } finally {
            Locale.setDefault(locale)
        }
        assertEquals("Berechtigungen zum Speichern des Bildes nicht erteilt", ShadowToast.getTextOfLatestToast())

        // After the grant, save writes a non-empty .jpg into the public Pictures directory, which
        // mkdirs creates first.
        shadowOf(activity.application).grantPermissions(storage)
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        pictures.mkdirs()
        b.saveButton.performClick()
        assertEquals(activity.getString(R.string.success_wallpaper), ShadowToast.getTextOfLatestToast())
        assertTrue(pictures.listFiles()!!.any { it.name.endsWith(".jpg") && it.length() > 0 })
    }
}
