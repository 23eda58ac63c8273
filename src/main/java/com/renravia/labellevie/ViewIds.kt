/*
 * Exposes layout view ids from R.id as plain properties on one object, so activities can reach
 * them without R directly; each value is read when ViewIds is first used.
 */
package com.renravia.labellevie

/** View ids the activities look up, as in R.id. */
object ViewIds {
    val toolbar = R.id.toolbar
    val searchHeaderContainer = R.id.searchHeaderContainer
    val giftCodesToolbar = R.id.giftCodesToolbar
    val codesUsedLayout = R.id.codesUsedLayout
    val codesNewLayout = R.id.codesNewLayout
    val explanation = R.id.explanation
    val quantityText = R.id.quantityText
    val decrementButton = R.id.decrementButton
    val incrementButton = R.id.incrementButton
    val SEARCH_ET = R.id.search_et
    val CART_LAYOUT_ITEM = R.id.cart_layout_item
    /**
     * Holds the same id as toolbar above, under the upper-case name.
     */
    val TOOLBAR = R.id.toolbar
    val SEARCH_CLEAR = R.id.search_clear
    val TOOLBAR_CART_ITEM_LAYOUT = R.id.toolbar_cart_item_layout
    val RESULTS_TABLAYOUT = R.id.results_tablayout
    val VIEW_PAGER = R.id.view_pager
    val CART_NB_ITEM_TV = R.id.cart_nb_item_tv
    val HOME_FRAGMENT_CONTAINER = R.id.home_fragment_container
}
