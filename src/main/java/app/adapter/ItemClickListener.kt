/*
 * Handles a click on one list item. kind chooses the action and decides which holder type target
 * is cast to, so a mismatched pair throws ClassCastException. ItemAdapter creates a new listener
 * on each bind, capturing the row position at that moment. Kinds 0 and 2 expect an ActionHolder, 3
 * a ListenerHolder, 1 and 4 an ItemAdapter, and every other value a WallpaperHolder. The actions
 * read and write static state in MainActivity, cartas, CardPicker and wallpapers.
 */
package app.adapter

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import daldenix.tarotanillohadas.tarothadas.CardPicker
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.cartas
import daldenix.tarotanillohadas.tarothadas.wallpapers
import app.tarot.ConnectionTask
import app.tarot.listeners.CardItem
import com.jackandphantom.carouselrecyclerview.CarouselRecyclerview
import java.util.Locale
import kotlin.jvm.internal.Ref
import model.AppEntry
import recycler.AdapterBase

class ItemClickListener(val target: AdapterBase, val position: Int, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(kind){
            0 -> {
                val adapter=target as ActionHolder
                // selectedArticle is replaced by a new CardItem that carries only the clicked
                // title. ConnectionTask mode 7 then runs while loading is shown.
                MainActivity.selectedArticle=CardItem()
                MainActivity.selectedArticle.title = (adapter.items[position] as CardItem).title
                val activity=adapter.activity
                activity.toggleLoading(true)
                val task=ConnectionTask(
                    Ref.ObjectRef<String>()
                        .apply {
                        // The device language is kept only if it is one of these seven codes. Any
                        // other code, such as "ja", falls back to "en", and the result reaches
                        // ConnectionTask inside the Ref.
                        val arString:Array<String> = arrayOf("es","pt","fr","de","it","en","pl")
                        element=Locale.getDefault().language
                        if(element !in listOf(*arString)){
                            element="en"
                        }
                    }, activity, 7
                )
                // The task runs on its own thread, so the interstitial check below does not wait
                // for it.
                Thread(task).start()
                activity.maybeShowInterstitial()

            }
            1 -> {
                val adapter=target as ItemAdapter
                // clickCount counts clicks from 0; the third click pushes it to 3, resets it to 0
                // and shows an interstitial.
                cartas.clickCount++
                if(cartas.clickCount>2){
                    cartas.clickCount=0
                    val activity=adapter.activity
                    activity.showInterstitial()
                }
                cartas.loaded=true
                // Items in this mode are numbers. The card id goes into slot 0 of
                // CardPicker.drawnCardIds before the navigation call below.
                val cardId=(adapter.items[position] as Number).toInt()
                CardPicker.drawnCardIds[0]=cardId
                androidx.navigation.Navigation.findNavController(adapter.carouselView).navigate(2131296420)
                MainActivity.currentScreen= "meaning"
            }
            2 -> {
                val adapter=target as ActionHolder
                val activity=adapter.activity
                val items = adapter.items
                // Both fields are force-unwrapped, so an AppEntry with a null packageName or url
                // throws NullPointerException.
                val packageName:String= (items[position] as AppEntry).packageName!!
                val appUrl:String= (items[position] as AppEntry).url!!
                // An installed package is launched in a new task; otherwise its url is opened with
                // ACTION_VIEW.
                val intent = activity.packageManager.getLaunchIntentForPackage (packageName)
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                }
                else activity.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(appUrl)))

            }
            3 -> {
                val adapter=target as ListenerHolder
                // A null menuEntryPicker ignores the click, but a null item still throws through !!.
                MainActivity.menuEntryPicker?.invoke(adapter.items[position]!!)
            }
            4 -> {
                val adapter=target as ItemAdapter
                val carousel: RecyclerView=adapter.carouselView as CarouselRecyclerview
                // Smooth scroll to the clicked item unless layout is suppressed
                if (!carousel.isLayoutSuppressed) {
                    val layoutManager = carousel.layoutManager
                    // With no LayoutManager set, the click only logs an error and nothing scrolls.
                    if (layoutManager == null) {
                        Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.")
                    } else {
                        // A new RecyclerView.State is passed here, not the carousel's current
                        // state.
                        layoutManager.smoothScrollToPosition(carousel, RecyclerView.State(), position)
                    }
                }
            }
            else -> {
                val adapter=target as WallpaperHolder
                // A null wallpaperLoader skips the click, but a null item still throws through !!.
                wallpapers.wallpaperLoader?.invoke(adapter.items[position]!!)
            }
        }

    }
}
