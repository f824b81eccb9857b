package app.tarot

import android.util.Log
import daldenix.tarotanillohadas.tarothadas.MainActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.startCoroutine
import kotlin.coroutines.suspendCoroutine

/**
 * Connects to Play Billing for the activity's premium product (MainActivity.premiumKey): keeps the
 * client and the product details fetched so far, and turns premium on when the store reports the
 * premium product owned: checked once connected and after every purchase flow.
 */
class BillingConnector(private val activity: MainActivity) :
    f1.b_2.BillingClientStateListener, f1.b_2.PurchasesUpdatedListener {

    /** The billing client (f1.b_2); read from Java. */
    @JvmField
    var mBillingClient: Any? = null

    /** Product details by product id, filled as queries answer. */
    @JvmField
    val productDetails: MutableMap<String, f1.j> = LinkedHashMap()

    init {
        val client = f1.b_2(this)
        mBillingClient = client
        client.startConnection(this)
    }

    /** A product is ready once the app knows which id it sells. */
    fun isProductReady(sku: String): Boolean = sku.isNotEmpty() && sku == activity.premiumKey

    fun reportError(message: String) {
        Log.e(TAG, message)
    }

    override fun onBillingSetupFinished(code: Int) {
        if (code != f1.b_2.OK) {
            reportError("Billing setup failed ($code)")
            return
        }
        launch { runSuspendCall(this) }
    }

    // Every flow end is followed by a sync, so only purchases the store reports count.
    override fun onPurchasesUpdated(code: Int, purchases: List<String>?) {
        if (code != f1.b_2.OK) reportError("Purchase flow ended without a purchase ($code)")
        launch { runSuspendCallAlt(this) }
    }

    /** Asks the client for the owned products; owning the premium product turns premium on. */
    suspend fun syncBilling() {
        val owned = suspendCoroutine { cont ->
            (mBillingClient as f1.b_2).queryPurchasesAsync { code, purchases ->
                if (code != f1.b_2.OK) reportError("Purchases query failed ($code)")
                cont.resume(purchases)
            }
        }
        if (activity.premiumKey.isNotEmpty() && activity.premiumKey in owned) {
            MainActivity.premiumUser = true
            activity.enablePremiumMode()
        }
    }

    private fun launch(block: suspend () -> Unit) {
        block.startCoroutine(Continuation(EmptyCoroutineContext) { result ->
            result.exceptionOrNull()?.let { reportError("Billing sync failed: $it") }
        })
    }

    companion object {
        const val TAG = "BillingConnector"
    }
}
