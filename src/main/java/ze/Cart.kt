package ze

import com.renravia.labellevie.domain.entities.CartItem

data class Cart(
    val id: Int,
    val cartItems: List<CartItem>,
)
