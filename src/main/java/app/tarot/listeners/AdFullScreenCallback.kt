package app.tarot.listeners

import com.google.android.gms.ads.FullScreenContentCallback
import daldenix.tarotanillohadas.tarothadas.MainActivity

/**
 * Full-screen ad callback; kind 0 is the backup interstitial of the ad-free button (dismissed ->
 * premium mode), any other kind a plain interstitial (dismissed -> load the next one).
 */
class AdFullScreenCallback(val activity: MainActivity, val kind: Int) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        if (kind == 0) {
            activity.backupInterstitialAd = null
            activity.enablePremiumMode()
        } else {
            activity.loadInterstitial()
        }
    }
}
