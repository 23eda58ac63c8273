package cart

import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.domain.entities.CartItem
import com.renravia.labellevie.domain.entities.PaymentDetail
import ze.Cart
import java.math.BigDecimal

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
    fun linesByProductId(): Map<String, CartItem> = items

    private var discount: BigDecimal = BigDecimal.ZERO
    private var paymentDetails: List<PaymentDetail> = emptyList()
    private var fetching = false
    private var productRequests = 0
    private var paymentInProgress = false

    /** The units in the cart. */
    fun getItemCount(): Int = items.values.sumOf { it.quantity }

    fun getCartItems(): MutableMap<String, CartItem> = items

    fun getItems(): List<CartItem> = items.values.toList()

    /** The lines' prices: a unit's price times its quantity. */
    fun getSubtotal(): BigDecimal = items.values.fold(BigDecimal.ZERO) { sum, line ->
        sum + (line.product?.packPrice ?: BigDecimal.ZERO) * BigDecimal(line.quantity)
    }

    /** The discount the backend gives on the cart. */
    fun getDiscount(): BigDecimal = discount

    /** What was already paid on the cart by other means (meal vouchers). */
    fun getPaymentDetails(): List<PaymentDetail> = paymentDetails

    fun isFetchingCart(): Boolean = fetching

    fun setFetchingCart(isFetching: Boolean) {
        fetching = isFetching
    }

    /** An add or remove request is on its way. */
    fun isUpdatingCart(): Boolean = productRequests > 0

    fun hasProductTransactionInProgress(): Boolean = productRequests > 0

    fun onProductRequest(started: Boolean) {
        productRequests = maxOf(0, productRequests + if (started) 1 else -1)
    }

    /** Something is left to pay once the cart's discount is taken off. */
    fun isPaymentMethodRequired(): Boolean = getSubtotal() > discount

    fun isStaffCart(): Boolean = MemberRepository.getMember()?.isStaff == true

    /** Has the backend take out what exceeds the stock; [callback] hears whether the cart was whole. */
    fun checkStock(cartViewModel: CartViewModel, callback: (Boolean, String?) -> Unit) = cartViewModel.checkStock(callback)

    fun isPaymentTransactionInProgress(): Boolean = paymentInProgress

    fun setPaymentTransactionInProgress(inProgress: Boolean) {
        paymentInProgress = inProgress
    }

    /** The device cart becomes [cart]. */
    fun updateCart(cart: Cart) {
        discount = cart.discount
        paymentDetails = cart.paymentDetails
        items.clear()
        cart.cartItems.forEach { line -> items[line.product?.id ?: line.id] = line }
        loaded = true
    }

    /** Keeps [cart] in [storage] for the next start. */
    fun saveCart(storage: CheckoutStorage, cart: Cart) = storage.saveCart(cart)

    /** The cart holds a line (the address screens ask before changing the delivery point). */
    fun hasCartItems(): Boolean = items.isNotEmpty()

    fun isCartActive(): Boolean = hasCartItems()

    fun clear() {
        items.clear()
        discount = BigDecimal.ZERO
        paymentDetails = emptyList()
        paymentInProgress = false
        loaded = false
    }

    /** A payment left the app (provider auth page) and is not finished yet: the property form. */
    var isPaymentTransactionInProgress: Boolean
        @JvmName("paymentTransactionInProgress") get() = paymentInProgress
        @JvmName("markPaymentTransactionInProgress") set(value) { paymentInProgress = value }
}
