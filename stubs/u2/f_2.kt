// Stand-in for the UMP consent SDK (not served): ConsentInformation.OnConsentInfoUpdateSuccessListener
// under the short name the code implements.
package u2

interface f_2 {
    fun onConsentInfoUpdateSuccess()
}
