// Stand-in for the UMP consent SDK (not served): zzj is its ConsentInformation implementation.
// The update always succeeds (answered on the main looper); whether a consent form is available
// is the static formAvailable, which a test sets. The status is REQUIRED while a form is available
// and not yet shown, else OBTAINED.
package com.google.android.gms.internal.consent_sdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import u2.e_2
import u2.f_2

class zzj {
    fun isConsentFormAvailable(): Boolean = formAvailable

    fun getConsentStatus(): Int = if (formAvailable && !formShown) REQUIRED else OBTAINED

    fun requestConsentInfoUpdate(activity: Activity, success: f_2, failure: e_2) {
        Handler(Looper.getMainLooper()).post { success.onConsentInfoUpdateSuccess() }
    }

    companion object {
        const val REQUIRED = 2
        const val OBTAINED = 3

        @JvmField var formAvailable = false
        @JvmField var formShown = false
        @JvmField val instance = zzj()
    }
}
