/*
 * Keeps the cart screens in step with the backend. addProduct and removeProduct compute a line's
 * new total from CartRepository's current quantity and pass it to setQuantity. setQuantity sends
 * that total through CategoriesRepository.addCartItem, applies the returned cart to
 * CartRepository, and reports the outcome through cartQuantityEvents, cartErrors and analytics.
 * fetchCart, checkStock and clearCart reload, validate or empty the whole cart and push the result
 * into CartRepository; fetchCart and checkStock also push it into CategoriesRepository.cartState.
 * Screens learn of results only through Event-wrapped LiveData values, which are set from
 * viewModelScope coroutines.
 */
package cart

import analytics.AnalyticsTracker
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renravia.labellevie.App
import com.renravia.labellevie.data.repositories.CategoriesRepository
import com.renravia.labellevie.domain.entities.Id
import com.renravia.labellevie.domain.entities.Product
import common.ErrorEvent
import common.Event
import kotlinx.coroutines.launch
import messages.DialogMessage
import model.CartActionContext
import models.CartFetched
import models.PromoCodeVerification
import monitoring.ApiResult
import monitoring.safeApiCall
import kotlinx.coroutines.Dispatchers
import api.ApiClient
import com.renravia.labellevie.data.models.response.map
import timber.log.Timber
import utils.CartMessages
import ze.Cart

/**
 * The cart as the screens change it: each add or remove sets the product's line on the backend
 * cart, then the device cart follows the cart the backend returned.
 */
class CartViewModel : ViewModel() {

    /**
     * The instance serves the per-line add call and emptyCart; the shared cart state is read
     * through the class name, CategoriesRepository.cartState.
     */
    private val repository = CategoriesRepository()

    /**
     * Set by setQuantity when the backend answers a line change with an error message.
     */
    val cartErrors = MutableLiveData<ErrorEvent<ApiResult.ApiError>>()
    val dialogEvents = MutableLiveData<Event<DialogMessage>>()
    /**
     * Each finished line change lands here with the quantity the tile should show, whether or not
     * it succeeded; cartItemQuantityEvent returns this same LiveData.
     */
    val cartQuantityEvents = MutableLiveData<Event<CartItemQuantityEvent?>>()

    /** The checkout's events: the totals to show again, the cart fetched (before checkout too), a message, a promo code checked. */
    val cartRefreshEvent = MutableLiveData<Event<Boolean>>()
    val cartItemQuantityEvent: MutableLiveData<Event<CartItemQuantityEvent?>> get() = cartQuantityEvents
    val cartMessageEvent = MutableLiveData<Event<CartMessages.Message>>()
    val cartFetchedEvent = MutableLiveData<Event<CartFetched>>()
    /**
     * First: whether the load produced a cart. Second: that cart, or null when the call failed or
     * returned none.
     */
    val cartFetchedBeforeCheckoutEvent = MutableLiveData<Event<Pair<Boolean, Cart?>>>()
    val promoCodeVerificationEvent = MutableLiveData<Event<PromoCodeVerification>>()

    /**
     * One-unit forms with no-op callbacks, delegating to the full add and remove below.
     */
    fun addProduct(product: Product, source: CartActionContext) = addProduct(product, 1, {}, {}, source)

    fun removeProduct(product: Product, source: CartActionContext) = removeProduct(product, 1, {}, {}, source)

    /**
     * Takes several units off in one call; removeProduct floors the result at zero.
     */
    fun removeProductQuantity(product: Product, quantity: Int, source: CartActionContext) = removeProduct(product, quantity, {}, {}, source)

    /**
     * Loads the member's cart; with [checkCartIsValid] the backend first takes out what exceeds the
     * stock (a message names it). [isBeforeCheckout]: the checkout goes on once it is loaded.
     */
    fun fetchCart(checkCartIsValid: Boolean, isBeforeCheckout: Boolean) {
        Timber.d("=====> CartViewModel fetchCart checkCartIsValid=$checkCartIsValid isBeforeCheckout=$isBeforeCheckout")
        // Raised before the call and lowered again once the answer arrives, whether the call
        // succeeded or not.
        CartRepository.setFetchingCart(true)
        viewModelScope.launch {
            // Before checkout the stock is checked next (checkStock), which stops the checkout.
            val result = if (checkCartIsValid && !isBeforeCheckout) {
                // validateCart both checks the cart and trims it; its answer carries the trimmed
                // cart and a map of what was removed.
                safeApiCall(Dispatchers.IO) { ApiClient.authApi.validateCart() }.let { answer ->
                    if (answer is ApiResult.ApiSuccess) {
                        // A map with entries produces an out-of-stock message; a null or empty map
                        // produces none, and no event is posted.
                        removedItemsMessage(answer.data.itemsRemoved)?.let { cartMessageEvent.value = Event(it) }
                        // A success without a cart still ends as null, and the load counts as
                        // failed below.
                        answer.data.cart
                    } else null
                }
            } else {
                (safeApiCall(Dispatchers.IO) { ApiClient.authApi.getCart() } as? ApiResult.ApiSuccess)?.data
            }
            CartRepository.setFetchingCart(false)
            // A failed or empty answer leaves both cart stores as they were; only a mapped cart
            // overwrites them.
            val cart = result?.map()?.also { CategoriesRepository.cartState.value = it; CartRepository.updateCart(it) }
            if (isBeforeCheckout) {
                // Pair(false, null) tells the checkout the load failed.
                cartFetchedBeforeCheckoutEvent.value = Event(Pair(cart != null, cart))
            } else {
                // Posted even when the load failed, so the cart screen gets an answer either way.
                cartFetchedEvent.value = Event(CartFetched())
            }
        }
    }

    /** Empties the member's cart. */
    fun clearCart() {
        viewModelScope.launch {
            // emptyCart emits a stream of states: each state carrying data updates CartRepository,
            // and only the complete state signals the screens.
            repository.emptyCart().collect { state ->
                state.data?.let { CartRepository.updateCart(it) }
                if (state.isComplete) cartFetchedEvent.value = Event(CartFetched())
            }
        }
    }

    /** Has the backend check [code] against the cart. */
    fun verifyPromoCode(code: String) {
        viewModelScope.launch {
            // On an error, the screen still receives a verification for the same code, built with
            // false and zero values.
            val verification = when (val answer = safeApiCall(Dispatchers.IO) { ApiClient.authApi.verifyPromoCode(code) }) {
                is ApiResult.ApiSuccess -> answer.data
                is ApiResult.ApiError -> PromoCodeVerification(code, false, 0.0, null, 0.0, null)
            }
            promoCodeVerificationEvent.value = Event(verification)
        }
    }

    /** Takes out of the cart what exceeds the stock; [callback] hears whether the cart was whole, else the message. */
    fun checkStock(callback: (Boolean, String?) -> Unit) {
        viewModelScope.launch {
            // The same validateCart call as in fetchCart, but the outcome goes to the caller's
            // callback instead of to cartFetchedEvent.
            when (val answer = safeApiCall(Dispatchers.IO) { ApiClient.authApi.validateCart() }) {
                is ApiResult.ApiSuccess -> {
                    // A returned cart replaces both stores even when items were removed, so the
                    // screens show the trimmed cart.
                    answer.data.cart?.map()?.let { CategoriesRepository.cartState.value = it; CartRepository.updateCart(it) }
                    val message = removedItemsMessage(answer.data.itemsRemoved)
                    message?.let { cartMessageEvent.value = Event(it) }
                    // For example, two removed products give callback(false, message text), and
                    // nothing removed gives callback(true, null).
                    callback(message == null, message?.text)
                }
                is ApiResult.ApiError -> callback(false, answer.message)
            }
        }
    }

    /**
     * Null for a null or empty map, which callers read as a whole cart.
     */
    private fun removedItemsMessage(removed: Map<String, Int>?): CartMessages.Message? =
        removed?.takeIf { it.isNotEmpty() }?.let { CartMessages.outOfStock(it) }

    /** Adds [quantity] units of [product] to its line. */
    fun addProduct(product: Product, quantity: Int, onSuccess: () -> Unit, onError: () -> Unit, context: CartActionContext) =
        setQuantity(product, CartRepository.getQuantity(product.id) + quantity, CartItemQuantityEvent.Type.ADD, onSuccess, onError, context)

    /** Takes [quantity] units of [product] off its line; at 0 the line goes. */
    fun removeProduct(product: Product, quantity: Int, onSuccess: () -> Unit, onError: () -> Unit, context: CartActionContext) =
        setQuantity(product, maxOf(0, CartRepository.getQuantity(product.id) - quantity), CartItemQuantityEvent.Type.REMOVE, onSuccess, onError, context)

    /**
     * Sends the line's absolute new quantity, not a change. For example, with 2 held, adding 3
     * sends 5; with 2 held, removing 5 sends 0, which drops the line.
     */
    private fun setQuantity(
        product: Product,
        quantity: Int,
        type: CartItemQuantityEvent.Type,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        context: CartActionContext,
    ) {
        Timber.d("=====> CartViewModel setQuantity product.id=${product.id} quantity=$quantity type=$type")
        // Marks a line request as in flight; it is cleared on the first state that is not loading.
        CartRepository.onProductRequest(true)
        viewModelScope.launch {
            // Formula parts go as a list of ids; a product without formula content sends null.
            repository.addCartItem(product.id, quantity, formulas = product.formulaContent?.map { Id(it.id) }, isOption = product.isHotChoice).collect { state ->
                if (state.isLoading) return@collect
                CartRepository.onProductRequest(false)
                // The returned cart is applied first, so the quantity read in the error branch
                // already reflects the backend.
                state.cart?.let { CartRepository.updateCart(it) }
                val error = state.message
                if (error == null) {
                    track(product, quantity, type, context, null)
                    cartQuantityEvents.value = Event(CartItemQuantityEvent(product.id, quantity, type))
                    onSuccess()
                } else {
                    track(product, quantity, type, context, error)
                    cartErrors.value = ErrorEvent(error)
                    // The tiles show the quantity the cart really holds.
                    cartQuantityEvents.value = Event(CartItemQuantityEvent(product.id, CartRepository.getQuantity(product.id), type))
                    onError()
                }
            }
        }
    }

    /**
     * Reports only to analytics, and does nothing at all when App gives no context.
     */
    private fun track(product: Product, quantity: Int, type: CartItemQuantityEvent.Type, context: CartActionContext, error: ApiResult.ApiError?) {
        val app = App.getContext() ?: return
        when {
            // Removals are tracked only on success; a failed removal still enters this branch, so
            // it is never tracked as an add failure.
            type == CartItemQuantityEvent.Type.REMOVE -> if (error == null) AnalyticsTracker.trackRemoveFromCart(product)
            error == null -> AnalyticsTracker.trackAddToCart(app, product, context.pagePath)
            // A failed add with HTTP status 422 is tracked as out of stock, with the quantity
            // requested; other failed adds are not tracked.
            error.code == 422 -> AnalyticsTracker.trackAddToCartOutOfStock(app, product, quantity, context.pagePath, error.message)
        }
    }
}
