package com.renravia.labellevie.services

import api.ApiClient
import androidx.lifecycle.viewModelScope
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.data.repositories.CategoriesRepository
import com.renravia.labellevie.ui.cart.CartListener
import com.renravia.labellevie.ui.cart.CartViewModel
import kotlinx.coroutines.launch
import monitoring.ApiResult.ApiSuccess
import monitoring.safeApiCall
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

/** The cart services of the app. */
class CartServices private constructor() {
    private val cartManager = CartManager()

    fun cartManager(): CartManager = cartManager

    companion object {
        val instance = CartServices()
    }
}

/** Checks the member's cart against the stock on the backend. */
class CartManager {
    /** The backend takes out what exceeds the stock; [listener] hears whether anything was. */
    fun validateStock(cartViewModel: CartViewModel, listener: CartListener) {
        cartViewModel.viewModelScope.launch {
            val result = safeApiCall(Dispatchers.IO) { ApiClient.authApi.validateCart() }
            if (result !is ApiSuccess) {
                Timber.d("=====> validateStock failed")
                return@launch
            }
            result.data.cart?.let { CategoriesRepository.cartState.value = it.map() }
            val removed = result.data.itemsRemoved.orEmpty()
            Timber.d("=====> validateStock removed=$removed")
            if (removed.isEmpty()) listener.onStockValid() else listener.onStockError(removed)
        }
    }
}
