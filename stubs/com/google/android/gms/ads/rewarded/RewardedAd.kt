// Stand-in for Google Mobile Ads (not served): RewardedAd. show() reports the reward to the listener.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardedAd : FullScreenAd() {
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) =
        present { listener.onUserEarnedReward(RewardItem(1, "reward")) }

    companion object {
        @JvmStatic fun load(context: Context, adUnitId: String, callback: AdLoadCallback<RewardedAd>) =
            deliver(RewardedAd(), callback)
    }
}
