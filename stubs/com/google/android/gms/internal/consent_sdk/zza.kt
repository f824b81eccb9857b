// Stand-in for the UMP consent SDK (not served): `zza.zza(ctx).zzc().zzb(ok, fail)` is
// UserMessagingPlatform.loadConsentForm(ctx, ok, fail). The form loads when zzj.formAvailable is
// set, else the failure listener gets a FormError; both are answered on the main looper.
package com.google.android.gms.internal.consent_sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.ump.ConsentForm
import com.google.android.ump.UserMessagingPlatform

class zza {
    fun zzc(): zza = this

    fun zzb(ok: UserMessagingPlatform.OnConsentFormLoadSuccessListener,
            fail: UserMessagingPlatform.OnConsentFormLoadFailureListener) {
        Handler(Looper.getMainLooper()).post {
            if (zzj.formAvailable) ok.onConsentFormLoadSuccess(ConsentForm())
            else fail.onConsentFormLoadFailure(u2.j(1, "No available form can be built."))
        }
    }

    companion object {
        @JvmStatic fun zza(context: Context): zza = zza()
    }
}
