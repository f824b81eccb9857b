// Stand-in for Google Mobile Ads (not served): RewardItem.
package com.google.android.gms.ads.rewarded

class RewardItem(val amount: Int, val type: String)
