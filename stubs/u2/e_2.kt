// Stand-in for the UMP consent SDK (not served): ConsentInformation.OnConsentInfoUpdateFailureListener
// under the short name the code implements.
package u2

interface e_2 {
    fun onConsentInfoUpdateFailure(formError: j?)
}
