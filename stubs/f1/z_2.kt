// Stand-in for Play Billing (not served): the check BillingFlowParams.Builder.build() runs on each
// ProductDetailsParams: none may be null, and all must have the same product type.
package f1

import java.util.function.Consumer

class z_2 : Consumer<c_2?> {
    private var type: String? = null

    override fun accept(params: c_2?) {
        if (params == null) throw NullPointerException("ProductDetailsParams cannot be null.")
        val productType = params.a.b.optString("type")
        if (type != null && type != productType) throw IllegalArgumentException("All products should have same ProductType.")
        type = productType
    }
}
