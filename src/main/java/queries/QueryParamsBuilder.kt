package queries

import com.google.android.gms.internal.play_billing.zzco
import products.QueryProductBuilder

/**
 * Collects the products of a product-details query (kind 15); an empty list leaves [productList]
 * unset.
 */
class QueryParamsBuilder(val kind: Int, val flag: Boolean) {
    @JvmField
    var productList: zzco<QueryProductBuilder>? = null

    fun setProductList(products: ArrayList<*>) {
        if (products.isNotEmpty()) productList = zzco.zzk(products.map { it as QueryProductBuilder })
    }
}
