package app.tarot

import android.view.View
import androidx.navigation.Navigation
import app.adapter.LoadingViewHolder
import app.model.CardBack
import app.tarot.listeners.CardItem
import app.tarot.listeners.ConsentAdListener
import app.tarot.listeners.MainActivityTask
import app.tarot.listeners.WallpaperCategory
import app.tarot.listeners.WallpaperItem
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.R
import kotlin.jvm.internal.Ref
import model.AppEntry
import network.HttpPostThread
import org.json.JSONArray
import org.json.JSONObject

/**
 * One Runnable for three jobs, chosen by kind: 5 reads the content fetched at the start into
 * MainActivity's lists, 7 fetches the picked article and opens it, 9 is the 500 ms image-load
 * timeout of a carousel row.
 */
class ConnectionTask : Runnable {

    val kind: Int
    var activity: MainActivity? = null
    var thread: Thread? = null
    var langRef: Ref.ObjectRef<String>? = null
    var loaded: Ref.BooleanRef? = null
    var holder: LoadingViewHolder? = null

    constructor(loaded: Ref.BooleanRef, holder: LoadingViewHolder, kind: Int) {
        this.kind = kind
        this.loaded = loaded
        this.holder = holder
    }

    constructor(langRef: Ref.ObjectRef<String>, activity: MainActivity, kind: Int) {
        this.kind = kind
        this.langRef = langRef
        this.activity = activity
    }

    constructor(activity: MainActivity, thread: Thread, kind: Int) {
        this.kind = kind
        this.activity = activity
        this.thread = thread
    }

    override fun run() {
        when (kind) {
            // Runs on the UI thread once the content request has ended. A failed request or an
            // answer without the lists takes the consent-failure path (error layout and retry).
            5 -> {
                val activity = activity!!
                try {
                    val json = JSONObject((thread as HttpPostThread).response!!)
                    // Articles first (the articles screen reads row 0 as a CardItem), then apps.
                    val rows = ArrayList<Any>()
                    json.getJSONArray("articles").objects().mapTo(rows) { o ->
                        CardItem().apply {
                            id = o.optString("id")
                            title = o.optString("title")
                            imageUrl = o.optString("imageUrl")
                            audioUrl = o.optString("audioUrl")
                            localizedAudioUrl = o.optString("localizedAudioUrl")
                        }
                    }
                    json.getJSONArray("apps").objects().mapTo(rows) { o ->
                        AppEntry().apply {
                            title = o.optString("title")
                            imageUrl = o.optString("imageUrl")
                            packageName = o.optString("packageName")
                            url = o.optString("url")
                        }
                    }
                    val categories = json.getJSONArray("categories").objects().mapTo(ArrayList()) { o ->
                        WallpaperCategory().apply {
                            title = o.optString("title")
                            slug = o.optString("slug")
                        }
                    }
                    val themes = json.getJSONArray("themes").objects().mapTo(ArrayList()) { wallpaper(it) }
                    val list = json.getJSONArray("wallpapers").objects().mapTo(ArrayList()) { wallpaper(it) }
                    val backs = json.getJSONArray("cardBacks").objects().mapTo(ArrayList()) { o ->
                        CardBack().apply {
                            id = o.optString("id")
                            name = o.optString("name")
                            imageUrl = o.optString("imageUrl")
                            accessType = o.optInt("accessType")
                            selectedName = o.optString("selectedName")
                        }
                    }
                    MainActivity.articleRows.clear()
                    MainActivity.articleRows.addAll(rows)
                    MainActivity.wallpaperCategories = categories
                    MainActivity.wallpaperThemes.clear()
                    MainActivity.wallpaperThemes.addAll(themes)
                    MainActivity.wallpaperList = list
                    MainActivity.cardBacks.clear()
                    MainActivity.cardBacks.addAll(backs)
                    MainActivity.defaultTheme = json.optString("defaultTheme", MainActivity.defaultTheme)
                    activity.premiumKey = json.optString("premiumKey", activity.premiumKey)
                } catch (e: Exception) {
                    ConsentAdListener(activity, 1).onConsentInfoUpdateFailure(null)
                    return
                }
                activity.showMainMenu()
            }
            // Runs on its own thread: the picked row (MainActivity.selectedArticle, by title) gets its
            // id, image and tracks from the list and its text from the server in langRef's language.
            7 -> {
                val activity = activity!!
                val article = MainActivity.selectedArticle
                val item = MainActivity.articleRows.firstOrNull { it is CardItem && it.title == article.title } as CardItem?
                if (item != null) {
                    article.id = item.id
                    article.imageUrl = item.imageUrl
                    article.audioUrl = item.audioUrl
                    article.localizedAudioUrl = item.localizedAudioUrl
                }
                val post = HttpPostThread(ARTICLE_URL, "POST", arrayOf("lang", "id"), arrayOf(langRef!!.element, article.id))
                post.run()
                article.text = post.response
                // MainActivityTask: the default kind hides the loading overlay, kind 5 asks the user
                // to check the connection
                activity.runOnUiThread {
                    MainActivityTask(activity, 6).run()
                    if (article.text == null) {
                        MainActivityTask(activity, 5).run()
                    } else {
                        Navigation.findNavController(activity, R.id.nav_host).navigate(R.id.dest_article)
                    }
                }
            }
            // Still loading after 500 ms: the row's loading view is shown until the image arrives.
            else -> {
                if (!loaded!!.element) {
                    holder!!.loading.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

    // A wallpaper row, or a theme (which has only theme and imageUrl).
    private fun wallpaper(o: JSONObject) = WallpaperItem().apply {
        id = o.optString("id")
        url = o.optString("url")
        lockedUrl = o.optString("lockedUrl")
        fullUrl = o.optString("fullUrl")
        previewUrl = o.optString("previewUrl")
        theme = o.optString("theme")
        imageUrl = o.optString("imageUrl")
        tags = o.optJSONArray("tags")?.let { t -> (0 until t.length()).map { t.getString(it) } }
    }

    companion object {
        const val ARTICLE_URL = "https://content-server.example/wicca/getArticle.php"
    }
}
