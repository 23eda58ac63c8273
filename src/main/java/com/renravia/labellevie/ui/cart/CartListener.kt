package com.renravia.labellevie.ui.cart

/** The outcome of a cart stock check. */
interface CartListener {
    fun onStockValid()

    /** [itemsRemoved]: quantity taken out of the cart, by product name. */
    fun onStockError(itemsRemoved: Map<String, Int>)
}
