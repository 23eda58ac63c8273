package cart

import com.renravia.labellevie.domain.entities.CartItem
import ze.Cart

/**
 * The cart as held on this device: its lines by product id. The app names it LocalCart too.
 */
object CartRepository {
    val items: MutableMap<String, CartItem> = linkedMapOf()
    private var loaded = false

    /** A cart was loaded on this device (a guest's cart, or the member's last one). */
    fun isLoaded(): Boolean = loaded

    /** The quantity of [productId] in the cart; 0 without a line. */
    fun getQuantity(productId: String): Int = items[productId]?.quantity ?: 0

    fun findCartItem(productId: String): CartItem? = items[productId]

    /** The promotion of [productId]'s line, when its product has one. */
    fun findProductPromotion(productId: String): LinePromotion? =
        items[productId]?.product?.promotion?.let { LinePromotion(it) }

    /** A promotion the cart applies to a line. */
    class LinePromotion(val data: com.renravia.labellevie.domain.entities.ProductPromotion)

    /** The lines by product id. */
    fun categoriesMap(): Map<String, CartItem> = items

    /** The device cart becomes [cart]. */
    fun updateCart(cart: Cart) {
        items.clear()
        cart.cartItems.forEach { line -> items[line.product?.id ?: line.id] = line }
        loaded = true
    }

    /** Keeps [cart] in [storage] for the next start. */
    fun saveCart(storage: CheckoutStorage, cart: Cart) = storage.saveCart(cart)

    fun clear() {
        items.clear()
        loaded = false
    }

    /** A payment left the app (provider auth page) and is not finished yet. */
    var isPaymentTransactionInProgress: Boolean = false

    @JvmName("markPaymentTransactionInProgress")
    fun setPaymentTransactionInProgress(inProgress: Boolean) {
        isPaymentTransactionInProgress = inProgress
    }
}
