package com.renravia.labellevie.ui.cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import ze.Cart
import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.renravia.labellevie.App
import com.renravia.labellevie.R
import com.renravia.labellevie.cart.CartNotices
import com.renravia.labellevie.data.models.response.ApiCartLine
import com.renravia.labellevie.data.models.response.ApiCartMergeBody
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.data.repositories.CategoriesRepository
import com.renravia.labellevie.domain.entities.OrderProduct
import com.renravia.labellevie.ui.common.Event
import kotlinx.coroutines.launch
import results.apiResultFlow
import timber.log.Timber

/**
 * The member's cart operations for a screen: each finished operation says whether the cart is
 * within stock (false: the stock must be checked), and notices carry messages for the member.
 */
class CartViewModel : ViewModel() {
    private val cartOperationFinished = MutableLiveData<Event<Boolean>>()
    private val cartNotices = MutableLiveData<Event<CartNotices.CartNotice>>()

    fun cartOperationFinished(): LiveData<Event<Boolean>> = cartOperationFinished

    fun cartNotices(): LiveData<Event<CartNotices.CartNotice>> = cartNotices

    val cartOperationFinishedEvent: LiveData<Event<Boolean>> get() = cartOperationFinished

    /** The member's cart each time it changes. */
    val cartItemLocalQuantityEvent: LiveData<Event<Cart?>> = CategoriesRepository.cartState.asLiveData().map { Event(it) }

    /** Adds an order's products to the cart again, each at its chosen quantity (else the one bought). */
    fun addOrderProducts(products: List<OrderProduct>) {
        val lines = products.map { ApiCartLine(it.id, it.addToCartQuantity ?: it.quantityBought) }
        viewModelScope.launch {
            apiResultFlow({ ApiClient.authApi.mergeCart(ApiCartMergeBody(lines)) }) { it }.collect { result ->
                if (!result.isComplete) return@collect
                val cart = result.data
                Timber.d("=====> addOrderProducts inStock=${cart?.inStock} error=${result.error?.message}")
                if (cart == null) {
                    cartNotices.value = Event(CartNotices.CartNotice(result.error?.message.orEmpty()))
                    return@collect
                }
                CategoriesRepository.cartState.value = cart.map()
                val inStock = cart.inStock != false
                cartOperationFinished.value = Event(inStock)
                if (inStock) App.getContext()?.let { cartNotices.value = Event(CartNotices.CartNotice(it.getString(R.string.order_products_added))) }
            }
        }
    }
}
