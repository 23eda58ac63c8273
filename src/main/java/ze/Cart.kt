package ze

import com.renravia.labellevie.domain.entities.CartItem

data class Cart(
    val id: Int,
    val cartItems: List<CartItem>,
    val authToken: String? = null,
    val discount: java.math.BigDecimal = java.math.BigDecimal.ZERO,
    val paymentDetails: List<com.renravia.labellevie.domain.entities.PaymentDetail> = emptyList(),
) {
    /** The hot (true) or cold (false) option of the lines that have one, by product id. */
    val options: Map<String, Boolean>
        get() = cartItems.mapNotNull { line -> line.product?.let { p -> p.isHotChoice?.let { p.id to it } } }.toMap()
}
