// Stand-in for Play Billing (not served): the BillingClient under its short name, with the
// listener interfaces it calls. c() is isReady, d(activity, params) launchBillingFlow,
// e(params, listener) queryProductDetailsAsync. Answers come on the main looper. It answers
// unpaid: the purchase flow ends without a purchase, and the only purchase it ever reports is one
// a test sets in testPurchase.
package f1

import android.app.Activity
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class b_2(private val purchasesListener: PurchasesUpdatedListener) {
    private var ready = false

    // Connects when the service is available; the setup result goes to the listener.
    fun startConnection(listener: BillingClientStateListener) = post {
        ready = serviceAvailable
        listener.onBillingSetupFinished(if (ready) OK else SERVICE_UNAVAILABLE)
    }

    fun c(): Boolean = ready

    // The purchase screen is left without paying: the flow ends with USER_CANCELED and no purchase.
    fun d(activity: Activity, params: d_2): Int {
        if (!ready) return SERVICE_DISCONNECTED
        flows++
        post { purchasesListener.onPurchasesUpdated(USER_CANCELED, null) }
        return OK
    }

    // Details for the queried ids that are in the catalogue; unknown ids are left out.
    fun e(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) = post {
        if (!ready) listener.onProductDetailsResponse(SERVICE_DISCONNECTED, emptyList())
        else listener.onProductDetailsResponse(OK, params.productIds().filter { it in catalogue }.map { id ->
            j(JSONObject().put("productId", id).put("type", "inapp").put("name", id)
                .put("oneTimePurchaseOfferDetails", JSONObject().put("formattedPrice", catalogue[id])))
        })
    }

    // The product ids the user owns: only a test's purchase.
    fun queryPurchasesAsync(listener: PurchasesResponseListener) = post {
        if (!ready) listener.onQueryPurchasesResponse(SERVICE_DISCONNECTED, emptyList())
        else listener.onQueryPurchasesResponse(OK, listOfNotNull(testPurchase))
    }

    private fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    fun interface BillingClientStateListener { fun onBillingSetupFinished(code: Int) }
    fun interface PurchasesUpdatedListener { fun onPurchasesUpdated(code: Int, purchases: List<String>?) }
    fun interface ProductDetailsResponseListener { fun onProductDetailsResponse(code: Int, details: List<j>) }
    fun interface PurchasesResponseListener { fun onQueryPurchasesResponse(code: Int, purchases: List<String>) }

    // What queryProductDetailsAsync reads from its params.
    interface QueryProductDetailsParams { fun productIds(): List<String> }

    companion object {
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val SERVICE_DISCONNECTED = -1

        // The in-app products set up for the app in the store, with their prices.
        @JvmField val catalogue = mutableMapOf("premium_tarot" to "4,99 €")
        @JvmField var serviceAvailable = true
        // A product the user owns; set only by a test.
        @JvmField var testPurchase: String? = null
        // Purchase flows launched in this process
        @JvmField var flows = 0
    }
}
