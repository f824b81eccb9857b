// Stand-in for Play Billing (not served): BillingFlowParams.ProductDetailsParams under its short
// name, built from its builder (B1.d_2): a is the ProductDetails, b the offer token.
package f1

class c_2(builder: B1.d_2) {
    @JvmField val a: j = builder.i as j
    @JvmField val b: String? = builder.j_2 as String?
}
