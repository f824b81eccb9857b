// Stand-in for Google Mobile Ads (not served): AdLoadCallback; the stand-in ads always load.
package com.google.android.gms.ads

abstract class AdLoadCallback<AdT> {
    abstract fun onAdLoaded(ad: AdT)
}
