package cart

/** A cart line changed: product [productId] now has [quantity] in the cart. */
data class CartItemQuantityEvent(val productId: String, val quantity: Int, val type: Type) {
    enum class Type { ADD, REMOVE }
}
