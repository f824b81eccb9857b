// Stand-in for the UMP consent SDK (not served): UserMessagingPlatform's consent information, the
// consent form and the two form-load listeners. The form loads when ConsentInformation.formAvailable
// is set, else the failure listener gets a FormError; both are answered on the main looper.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object UserMessagingPlatform {
    @JvmStatic fun getConsentInformation(context: Context): ConsentInformation = ConsentInformation.instance

    @JvmStatic fun loadConsentForm(context: Context, ok: OnConsentFormLoadSuccessListener,
                                   fail: OnConsentFormLoadFailureListener) {
        Handler(Looper.getMainLooper()).post {
            if (ConsentInformation.formAvailable) ok.onConsentFormLoadSuccess(ConsentForm())
            else fail.onConsentFormLoadFailure(FormError(1, "No available form can be built."))
        }
    }

    // Shows the privacy options form; the stand-in form is dismissed at once.
    @JvmStatic fun showPrivacyOptionsForm(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) =
        ConsentForm().show(activity, listener)

    interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(form: ConsentForm)
    }

    interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(error: FormError)
    }
}
