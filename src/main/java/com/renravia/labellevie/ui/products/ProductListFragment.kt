/*
 * Fills the shared results tab's three hooks for products: the name shown, the paging query and
 * the result type.
 */
package com.renravia.labellevie.ui.products

import com.renravia.labellevie.domain.entities.Product
import com.renravia.labellevie.ui.search.SearchActivity
import com.renravia.labellevie.ui.search.SearchResultsFragment

/** The "Produits" tab of the search screen. */
class ProductListFragment : SearchResultsFragment() {
    /**
     * Any result that is not a Product throws ClassCastException here.
     */
    override fun label(result: Any): String = (result as Product).name
    override fun query(activity: SearchActivity) = activity.productsQuery
    override fun getResultType() = SearchActivity.ResultType.PRODUCT_RESULT
}
