package app.ads

import android.os.Handler
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.MenuFragment
import daldenix.tarotanillohadas.tarothadas.R
import kotlin.jvm.internal.Ref

/**
 * Waits for the rewarded ad a locked card back needs: shows it as soon as it has loaded, checking
 * once a second; after ten checks it gives up, puts the applied back again, asks for a new ad and
 * says none is available.
 */
class RewardedAdRetry(
    val activity: MainActivity,
    val attempts: Ref.IntRef,
    val fragment: MenuFragment,
    val handler: Handler
) : Runnable {

    override fun run() {
        if (activity.rewardedAd != null) {
            activity.showRewardedAd()
        } else if (attempts.element >= 10) {
            // No ad came: the previewed back is not used
            activity.restoreCardBack()
            activity.loadRewardedAd()
            activity.showMessage(activity.getString(R.string.ad_not_available))
        } else {
            attempts.element++
            handler.postDelayed(this, 1000L)
        }
    }
}
