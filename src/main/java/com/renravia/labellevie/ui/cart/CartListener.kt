package com.renravia.labellevie.ui.cart

/** The outcome of a cart stock check. */
interface CartListener {
    fun onStockValid() = onCartItemsStockValid()

    /** [itemsRemoved]: quantity taken out of the cart, by product name. */
    fun onStockError(itemsRemoved: Map<String, Int>) = onCartStockError(itemsRemoved)

    /** SearchActivity's names for the same outcomes. */
    fun onCartItemsStockValid() {}

    fun onCartStockError(itemsRemoved: Map<String, Int>) {}
}
