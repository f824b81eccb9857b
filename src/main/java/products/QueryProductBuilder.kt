package products

/**
 * Builds one product of a product-details query (kind 17): its id and type ("inapp" or "subs").
 */
class QueryProductBuilder(val kind: Int, val flag: Boolean) {
    @JvmField
    var productId: String? = null

    @JvmField
    var productType: String? = null

    fun build(): QueryProductBuilder {
        if (productId == null) throw IllegalArgumentException("Product id must be provided.")
        if (productType == null) throw IllegalArgumentException("Product type must be provided.")
        return this
    }
}
