package com.renravia.labellevie.domain.entities

/**
 * quantity is what the server holds; localQuantity what the user has set on this device.
 */
data class CartItem(
    val id: String,
    val product: Product?,
    val quantity: Int,
    val localQuantity: Int = quantity,
) {
    /** The line of the cutlery add-on. */
    val isUstensil: Boolean get() = product?.isUstensil == true
}
