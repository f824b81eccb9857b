// Stand-in for the UMP consent SDK (not served): UserMessagingPlatform's consent information and
// the two form-load listeners.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import com.google.android.gms.internal.consent_sdk.zzj
import u2.c_2

object UserMessagingPlatform {
    @JvmStatic fun getConsentInformation(context: Context): zzj = zzj.instance

    // Shows the privacy options form; the stand-in form is dismissed at once.
    @JvmStatic fun showPrivacyOptionsForm(activity: Activity, listener: c_2) = ConsentForm().show(activity, listener)

    interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(form: ConsentForm)
    }

    interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(error: u2.j)
    }
}
