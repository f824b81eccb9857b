// Stand-in for Play Billing (not served): BillingFlowParams.ProductDetailsParams.Builder under its
// short name (a merged builder; kind 16). i is the ProductDetails, j_2 the offer token.
package B1

class d_2(val kind: Int, val flag: Boolean) {
    @JvmField var i: Any? = null
    @JvmField var j_2: Any? = null
}
