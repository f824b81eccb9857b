/*
 * Routes a share click by shareTarget. Codes 0 to 5 pass the MainActivity host, a String extra and
 * an ObjectRef deck to MainActivity's share helpers, each with fixed package ids. Any other code
 * plays the Animation extra on a diary result's share button and shares the app link. host, extra
 * and deck are untyped, so they must match the types the chosen code expects or the casts throw
 * ClassCastException.
 */
package app.tarot.listeners

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

import daldenix.tarotanillohadas.tarothadas.DiarioTarotResult
import daldenix.tarotanillohadas.tarothadas.MainActivity

import java.io.Serializable
import kotlin.jvm.internal.Ref

class ShareClickListener(
    val host: Any,
    val extra: Any,
    val deck: Serializable,
    val shareTarget: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Codes 1 and 3 call shareToPackage with two package ids each. Codes 0, 2, 4 and 5 call
        // shareApp with one.
        when (shareTarget) {
            0 -> MainActivity.shareApp(host as MainActivity, extra as String, deck as Ref.ObjectRef<*>, "com.whatsapp")
            1 -> MainActivity.shareToPackage(host as MainActivity, extra as String, deck as Ref.ObjectRef<*>, "com.facebook.orca", "com.facebook.katana")
            2 -> MainActivity.shareApp(host as MainActivity, extra as String, deck as Ref.ObjectRef<*>, "com.instagram.android")
            3 -> MainActivity.shareToPackage(host as MainActivity, extra as String, deck as Ref.ObjectRef<*>, "org.telegram.messenger", "org.thunderdog.challegram")
            4 -> MainActivity.shareApp(host as MainActivity, extra as String, deck as Ref.ObjectRef<*>, "com.snapchat.android")
            5 -> MainActivity.shareApp(host as MainActivity, extra as String, deck as Ref.ObjectRef<*>, "")
            else -> {
                val result = host as DiarioTarotResult
                val animation = extra as Animation
                result.getString(2131886350)
                val diaryBinding = result.binding!!
                (diaryBinding.shareButton as ImageView).startAnimation(animation)
                (result.activity as MainActivity).shareAppLink()
            }
        }
    }
}
