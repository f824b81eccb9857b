/*
 * Routes a single-argument callback to one of five behaviours chosen by kind. The constructor's
 * first and second fields carry captured values that each behaviour casts to its own types, and
 * param carries the call's argument. Kind 0 builds purchase parameters from product details and
 * passes them with the activity to d on the connector's mBillingClient. Kind 1 records a menu
 * entry and opens its section, kind 2 filters the shared wallpaper list by category into a
 * three-column grid, kind 3 configures navigation options, and any other kind resolves a back
 * stack entry. Kinds 0 to 3 return Unit, and a wrong cast or a null reaching !! throws.
 */
package app.tarot

import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.P_2
import androidx.recyclerview.widget.GridLayoutManager
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.MenuFragment
import daldenix.tarotanillohadas.tarothadas.wallpapers
import app.adapter.MyCategoriesListenerHolder
import app.adapter.WallpaperAdapter
import app.callbacks.ResumeCallback
import app.tarot.listeners.MenuEntry
import app.tarot.listeners.Wallpaper
import app.tarot.listeners.WallpaperCategory
import com.google.android.gms.internal.play_billing.zzbe
import com.google.android.gms.internal.play_billing.zzco
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import i0.J_2
import kotlin.jvm.internal.Ref

/**
 * Function1 that runs one of several callbacks, selected by [kind].
 */
class DispatchLambda(
  val first: Any?,
  val second: Any?,
  val kind: Int,
) : kotlin.jvm.functions.Function1<Any?, Any?> {

  @Suppress("UNCHECKED_CAST")
  override fun invoke(param: Any?): Any? = when (kind) {
    0 -> { // launches the purchase flow for the received product details
      // first must be a BillingConnector and second an Activity; a null param skips all of the
      // work and still returns Unit.
      val connector1 = first as BillingConnector
      val activity = second as Activity
      val productDetails = param as f1.j?
      if (productDetails != null) {
        val products = ArrayList<f1.c_2>()
        val paramsBuilder = B1.d_2(16, false)
        paramsBuilder.i = productDetails
        // The offer token is copied only when both a() and its d are non-null; otherwise j_2 keeps
        // whatever the builder already held.
        if (productDetails.a() != null) {
          val offerToken = productDetails.a()!!.d
          if (offerToken != null) {
            paramsBuilder.j_2 = offerToken
          }
        }
        zzbe.zzc(paramsBuilder.i as f1.j?, "ProductDetails is required for constructing ProductDetailsParams.")
        if ((paramsBuilder.i as f1.j).i != null) {
          zzbe.zzc(paramsBuilder.j_2 as String?, "offerToken is required for constructing ProductDetailsParams for subscriptions.")
        }
        products.add(f1.c_2(paramsBuilder))
        val products2 = ArrayList(products)
        val messageConsume = products2.isEmpty()
        if (messageConsume) throw IllegalArgumentException("Details of the products must be provided.")
        products2.forEach(f1.z_2())
        val params = f1.d_2()
        params.a = messageConsume.not() && (products2.get(0) as f1.c_2).a.b.optString("packageName").isEmpty().not()
        params.b = null
        params.c = null
        var isEmpty = TextUtils.isEmpty(null)
        var tag = TextUtils.isEmpty(null)
        // isEmpty now tells whether old purchase information was given
        if (isEmpty && tag) {
          isEmpty = false
        } else {
          isEmpty = true
        }
        tag = TextUtils.isEmpty(null)
        if (isEmpty && tag.not()) {
          throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
        }
        params.d = P_2(10)
        params.f = ArrayList()
        params.e = zzco.zzk(products2)
        val connector2 = connector1.mBillingClient as f1.b_2
        // mBillingClient must be an f1.b_2, or this cast throws before d is reached.
        connector2.d(activity, params)
      }
      Unit
    }
    1 -> { // stores the picked menu entry and opens it
      // first must be a Ref holding a MyCategoriesListenerHolder, and param a MenuEntry with a
      // non-null name, or the cast or !! throws.
      val holderRef = first as Ref.ObjectRef<Any?>
      val callback = second as MenuFragment
      val entry = param as MenuEntry
      // The entry goes into the shared MainActivity field, and the holder is dismissed before the
      // section opens.
      MainActivity.selectedEntry = entry
      (holderRef.element!! as MyCategoriesListenerHolder).dismiss()
      MenuFragment.openSection(callback, entry.name!!)
      Unit
    }
    2 -> { // shows the wallpapers of the selected category
      val wallpapers1 = first as wallpapers
      val categorySelected = second as Ref.ObjectRef<Any?>
      val category = param as WallpaperCategory
      // Replaces the static mRequestOptions, shared across all wallpapers instances, with a
      // ResumeCallback built for this one.
      wallpapers.mRequestOptions = ResumeCallback(wallpapers1, 2)
      (wallpapers1.activity as? androidx.appcompat.app.AppCompatActivity)?.supportActionBar?.title = category.title
      val filtered = ArrayList<Any?>()
      for (item in MainActivity.wallpaperList!!) {
        val wallpaper = item as Wallpaper
        // Example: slug "all" keeps every wallpaper, slug "yule" keeps those whose tags contain
        // "yule", and slug "sabbats" keeps those carrying any of the nine listed tags.
        val matches = if (category.slug == "all") {
          true
        } else if (category.slug != "sabbats") {
          wallpaper.tags!!.contains(category.slug!!)
        } else {
          // "sabbats" groups the eight seasonal festivals
          wallpaper.tags!!.contains("samhain") ||
            wallpaper.tags!!.contains("yule") ||
            wallpaper.tags!!.contains("imbolc") ||
            wallpaper.tags!!.contains("ostara") ||
            wallpaper.tags!!.contains("beltane") ||
            wallpaper.tags!!.contains("litha") ||
            wallpaper.tags!!.contains("lammas") ||
            wallpaper.tags!!.contains("mabon") ||
            wallpaper.tags!!.contains("sabbats")
        }
        if (matches) {
          filtered.add(item)
        }
      }
      // The filtered list is written back through the shared Ref, so whoever holds that Ref sees
      // the latest selection; the adapter below reads its items from there.
      categorySelected.element = filtered
      wallpapers1.binding!!.listContainer.setVisibility(View.VISIBLE)
      wallpapers1.binding!!.recyclerView.setHasFixedSize(true)
      val recyclerView = wallpapers1.binding!!.recyclerView
      recyclerView.setLayoutManager(GridLayoutManager(wallpapers1.getContext(), 3))
      var a2: WallpaperAdapter? = null
      val context = wallpapers1.getContext()
      // Without a context no adapter is built, setAdapter(null) leaves the grid empty, and the
      // safe call skips refresh.
      if (context != null) {
        // fails fast when not hosted by MainActivity
        wallpapers1.getActivity() as MainActivity
        val items = categorySelected.element!! as ArrayList<Wallpaper>
        a2 = WallpaperAdapter()
        a2.context = context
        a2.items = items
      }
      wallpapers1.binding!!.recyclerView.setAdapter(a2)
      a2?.refresh()
      Unit
    }
    3 -> { // navigation options without animations, popping up to the start destination when needed
      val destination = first as NavDestination
      val navController = second as NavController
      val options = param as NavOptionsBuilder
      // Zero enter and exit animation resources turn the transition animations off.
      options.anim { enter = 0; exit = 0 }
      if (destination is NavGraph) {
        // Walks from destination along parent. Only when no step equals the current destination's
        // parent is popUpTo set, saving the state.
        val reachable = generateSequence<NavDestination>(destination) { it.parent }
          .any { it == navController.currentDestination?.parent }
        if (!reachable) {
          // Example: when the current destination sits in a graph that is not on destination's
          // parent chain, the stack pops to the graph's start destination and keeps the popped
          // destinations' state for later restore.
          options.popUpTo(navController.graph.findStartDestination().id) {
            saveState = true
          }
        }
      }
      Unit
    }
    else -> { // navigates a back stack entry and returns the resulting entry
      // Every kind other than 0 to 3 lands here; first must be a J_2 and second a nullable
      // NavOptions.
      val navigator = first as J_2
      val navOptions = second as NavOptions?
      val entry = param as NavBackStackEntry
      val target = entry.destination
      var result: Any? = null
      if (target != null) {
        val navigated = navigator.c(target, entry.arguments, navOptions)
        if (navigated != null) {
          // When c returns the same destination, the original entry is reused. A different
          // destination gets a new entry through b(), with its default arguments added to the
          // entry's arguments. A null target or a null result yields null.
          result = if (navigated == target) {
            entry
          } else {
            navigator.b().createBackStackEntry(navigated, navigated.addInDefaultArgs(entry.arguments))
          }
        }
      }
      result
    }
  }
}
