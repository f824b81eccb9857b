package app.tarot

/**
 * Receives the answer of a product-details query (kind 0): the details of [sku] are cached on the
 * connector and handed to [listener]; without them the error is reported and [listener] gets null.
 */
class ProductDetailsCallback(
    val connector: BillingConnector,
    val listener: DispatchLambda,
    val sku: String,
    val kind: Int
) : f1.b_2.ProductDetailsResponseListener {

    override fun onProductDetailsResponse(code: Int, details: List<f1.j>) {
        val found = details.firstOrNull { it.b.optString("productId") == sku }
        if (code != f1.b_2.OK || found == null) {
            connector.reportError("No product details for $sku ($code)")
            listener.invoke(null)
            return
        }
        connector.productDetails[sku] = found
        listener.invoke(found)
    }
}
