// Stand-in for Play Billing (not served): ProductDetails under its short name. b is the parsed
// JSON, a() the one-time purchase offer (d its offer token), i the subscription offers (none for
// in-app products).
package f1

import org.json.JSONObject

class j(@JvmField val b: JSONObject) {
    @JvmField val i: List<Any>? = null

    fun a(): Offer? = b.optJSONObject("oneTimePurchaseOfferDetails")?.let { Offer(it.optString("offerToken", null)) }

    class Offer(@JvmField val d: String?)
}
