// Stand-in for Play Billing (not served): its internal checks; zzc is checkNotNull(value, message).
package com.google.android.gms.internal.play_billing

object zzbe {
    @JvmStatic fun <T> zzc(value: T?, message: String): T = value ?: throw NullPointerException(message)
}
