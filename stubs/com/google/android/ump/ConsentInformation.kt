// Stand-in for the UMP consent SDK (not served): the consent information and its update listeners.
// The update always succeeds (answered on the main looper); whether a consent form is available
// is the static formAvailable, which a test sets. The status is REQUIRED while a form is available
// and not yet shown, else OBTAINED.
package com.google.android.ump

import android.app.Activity
import android.os.Handler
import android.os.Looper

class ConsentInformation {
    fun isConsentFormAvailable(): Boolean = formAvailable

    fun getConsentStatus(): Int = if (formAvailable && !formShown) ConsentStatus.REQUIRED else ConsentStatus.OBTAINED

    fun requestConsentInfoUpdate(activity: Activity, success: OnConsentInfoUpdateSuccessListener,
                                 failure: OnConsentInfoUpdateFailureListener) {
        Handler(Looper.getMainLooper()).post { success.onConsentInfoUpdateSuccess() }
    }

    interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError?)
    }

    object ConsentStatus {
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    companion object {
        @JvmField var formAvailable = false
        @JvmField var formShown = false
        @JvmField val instance = ConsentInformation()
    }
}
