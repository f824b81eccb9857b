package app.callbacks

import android.content.Context
import android.view.MenuItem
import android.view.View
import app.model.CardBack
import app.tarot.listeners.ConsentLoadListener
import app.tarot.listeners.TarotCard
import app.tarot.listeners.WallpaperClickListener
import app.tarot.listeners.WallpaperItem
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.jackandphantom.carouselrecyclerview.CarouselLayoutManager
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.MenuFragment
import daldenix.tarotanillohadas.tarothadas.wallpapers
import kotlin.jvm.internal.Ref

/**
 * One callback for three roles, picked by [kind]: 14 the consent form has loaded, 15 a rewarded
 * ad was watched (for a card back or for a wallpaper), 16 the carousel centred a wallpaper.
 */
class PrivacyMenuCallback(val kind: Int) : UserMessagingPlatform.OnConsentFormLoadSuccessListener,
    OnUserEarnedRewardListener, CarouselLayoutManager.OnSelected {

    var first: Any? = null
    var second: Any? = null
    var third: Any? = null

    // Kind 14: the activity, the device language and the privacy menu item (null before the menu).
    constructor(activity: MainActivity, lang: String?, item: MenuItem?, kind: Int) : this(kind) {
        first = activity
        second = lang
        third = item
    }

    // Kind 15 for a card back: the menu, the chosen back and the pending selection.
    constructor(menu: MenuFragment, selected: Ref.ObjectRef<CardBack?>, pending: Ref.ObjectRef<*>, kind: Int) : this(kind) {
        first = menu
        second = selected
        third = pending
    }

    // Kind 15 for a wallpaper: the screen and the selected wallpaper.
    constructor(fragment: wallpapers, holder: Ref.ObjectRef<*>, kind: Int) : this(kind) {
        first = fragment
        second = holder
    }

    // Kind 16: the selected wallpaper, the carousel's list and the screen.
    constructor(holder: Ref.ObjectRef<*>, list: Ref.ObjectRef<*>, fragment: wallpapers, kind: Int) : this(kind) {
        first = holder
        second = list
        third = fragment
    }

    // A consent that is still required shows the form, whose dismissal checks the status again
    // (ConsentLoadListener); once it is settled the app goes on.
    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        val activity = first as MainActivity
        if (activity.consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            form.show(activity, ConsentLoadListener(activity))
        } else {
            activity.proceed()
        }
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        val host = first
        if (host is MenuFragment) {
            // The back is stored as earned ("reverse"+id), selected ("sel_rev") and shown.
            val back = (second as Ref.ObjectRef<*>).element as CardBack
            val activity = host.activity as MainActivity
            activity.getPreferences(Context.MODE_PRIVATE).edit()
                .putString("reverse" + back.id, "1")
                .putString("sel_rev", back.id)
                .apply()
            MainActivity.cardBackSelector?.invoke(back.id)
            host.binding?.blurView?.visibility = View.GONE
        } else {
            // The wallpaper is stored as unlocked, then the unlock goes on as for an unlocked one.
            val fragment = host as wallpapers
            val holder = second as Ref.ObjectRef<*>
            (fragment.activity as MainActivity).putFloatPref(1f, "wp" + (holder.element as WallpaperItem).id)
            val binding = fragment.binding ?: return
            WallpaperClickListener(fragment, holder, 2).onClick(binding.saveButton)
        }
    }

    // The centred wallpaper becomes the selection; the save button shows its state and unlocks it.
    @Suppress("UNCHECKED_CAST")
    override fun onItemSelected(position: Int) {
        val holder = first as Ref.ObjectRef<Any?>
        val fragment = third as wallpapers
        holder.element = ((second as Ref.ObjectRef<*>).element as List<*>)[position]
        val binding = fragment.binding ?: return
        wallpapers.updateSaveButton(fragment, holder as Ref.ObjectRef<TarotCard>)
        binding.saveButton.setOnClickListener(WallpaperClickListener(fragment, holder, 2))
    }
}
