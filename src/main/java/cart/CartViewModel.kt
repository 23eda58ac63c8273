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
import monitoring.ApiResult
import timber.log.Timber

/**
 * The cart as the screens change it: each add or remove sets the product's line on the backend
 * cart, then the device cart follows the cart the backend returned. The app names it
 * ui.cart.CartViewModel and jg.CartViewModel too.
 */
class CartViewModel : ViewModel() {

    private val repository = CategoriesRepository()

    val cartErrors = MutableLiveData<ErrorEvent<ApiResult.ApiError>>()
    val dialogEvents = MutableLiveData<Event<DialogMessage>>()
    val cartQuantityEvents = MutableLiveData<Event<CartItemQuantityEvent?>>()

    /** Adds [quantity] units of [product] to its line. */
    fun addProduct(product: Product, quantity: Int, onSuccess: () -> Unit, onError: () -> Unit, context: CartActionContext) =
        setQuantity(product, CartRepository.getQuantity(product.id) + quantity, CartItemQuantityEvent.Type.ADD, onSuccess, onError, context)

    /** Takes [quantity] units of [product] off its line; at 0 the line goes. */
    fun removeProduct(product: Product, quantity: Int, onSuccess: () -> Unit, onError: () -> Unit, context: CartActionContext) =
        setQuantity(product, maxOf(0, CartRepository.getQuantity(product.id) - quantity), CartItemQuantityEvent.Type.REMOVE, onSuccess, onError, context)

    private fun setQuantity(
        product: Product,
        quantity: Int,
        type: CartItemQuantityEvent.Type,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        context: CartActionContext,
    ) {
        Timber.d("=====> CartViewModel setQuantity product.id=${product.id} quantity=$quantity type=$type")
        viewModelScope.launch {
            repository.addCartItem(product.id, quantity, formulas = product.formulaContent?.map { Id(it.id) }, isOption = product.isHotChoice).collect { state ->
                if (state.isLoading) return@collect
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

    private fun track(product: Product, quantity: Int, type: CartItemQuantityEvent.Type, context: CartActionContext, error: ApiResult.ApiError?) {
        val app = App.getContext() ?: return
        when {
            type == CartItemQuantityEvent.Type.REMOVE -> if (error == null) AnalyticsTracker.trackRemoveFromCart(product)
            error == null -> AnalyticsTracker.trackAddToCart(app, product, context.pagePath)
            error.code == 422 -> AnalyticsTracker.trackAddToCartOutOfStock(app, product, quantity, context.pagePath, error.message)
        }
    }
}
