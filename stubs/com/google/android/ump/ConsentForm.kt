// Stand-in for the UMP consent SDK (not served): a ConsentForm. show() records the consent as
// obtained and reports the dismissal (null error) on the main looper.
package com.google.android.ump

import android.app.Activity
import android.os.Handler
import android.os.Looper

class ConsentForm {
    fun show(activity: Activity, listener: OnConsentFormDismissedListener) {
        ConsentInformation.formShown = true
        Handler(Looper.getMainLooper()).post { listener.onConsentFormDismissed(null) }
    }

    // A null error means the form was dismissed normally.
    interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: FormError?)
    }
}
