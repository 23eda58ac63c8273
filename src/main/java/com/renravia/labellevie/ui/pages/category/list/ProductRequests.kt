package com.renravia.labellevie.ui.pages.category.list

import app.resources.AppDirections

/**
 * Thin static forwarders to AppDirections; the defaults are a null product, category 0 and
 * no recipe.
 */
abstract class ProductRequests {

    companion object {

        fun loadProduct(productId: String?) = AppDirections.loadProduct(productId)

        fun loadProductPage(productId: String? = null, categoryId: Int = 0) =
            AppDirections.loadProductPage(productId, categoryId)

        fun loadProductDetails(productId: String, openRecipe: Boolean = false) =
            AppDirections.loadProductDetails(productId, openRecipe)

        fun loadProductSummary(productId: Int) = AppDirections.loadProductSummary(productId)
    }
}
