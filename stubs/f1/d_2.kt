// Stand-in for Play Billing (not served): BillingFlowParams under its short name. a: a package
// name was given; b, c: obfuscated account and profile ids; d: SubscriptionUpdateParams; e: the
// ProductDetailsParams list; f: the SKU details list.
package f1

class d_2 {
    @JvmField var a: Boolean = false
    @JvmField var b: String? = null
    @JvmField var c: String? = null
    @JvmField var d: Any? = null
    @JvmField var e: List<Any?>? = null
    @JvmField var f: ArrayList<Any?>? = null
}
