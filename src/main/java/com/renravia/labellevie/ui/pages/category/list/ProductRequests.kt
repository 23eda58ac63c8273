package com.renravia.labellevie.ui.pages.category.list

import app.resources.SponsorshipNavigator

/**
 * Thin static forwarders to SponsorshipNavigator; the defaults are a null product, category 0 and
 * no recipe.
 */
abstract class ProductRequests {

    companion object {

        fun loadProduct(productId: String?) = SponsorshipNavigator.loadProduct(productId)

        fun loadProductPage(productId: String? = null, categoryId: Int = 0) =
            SponsorshipNavigator.loadProductPage(productId, categoryId)

        fun loadProductDetails(productId: String, openRecipe: Boolean = false) =
            SponsorshipNavigator.loadProductDetails(productId, openRecipe)

        fun loadProductSummary(productId: Int) = SponsorshipNavigator.loadProductSummary(productId)
    }
}
