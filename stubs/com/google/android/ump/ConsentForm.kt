// Stand-in for the UMP consent SDK (not served): a ConsentForm. show() records the consent as
// obtained and reports the dismissal (null error) on the main looper.
package com.google.android.ump

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.internal.consent_sdk.zzj
import u2.c_2

class ConsentForm {
    fun show(activity: Activity, listener: c_2) {
        zzj.formShown = true
        Handler(Looper.getMainLooper()).post { listener.a(null) }
    }
}
