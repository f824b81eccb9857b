// Stand-in for the UMP consent SDK (not served): ConsentForm.OnConsentFormDismissedListener under its
// short name; `a` is onConsentFormDismissed (null error = dismissed normally).
package u2

interface c_2 {
    fun a(error: j?)
}
