/*
 * Holds one shared CartManager and the search client, and checks the cart's stock. CartManager
 * reads the cart from CategoriesRepository's cart state. It asks the backend to validate that
 * cart, writes the returned cart back into the same state, and then tells a CartListener whether
 * any items were removed.
 */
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
import com.algolia.search.client.ClientSearch
import com.algolia.search.client.Index
import com.algolia.search.model.APIKey
import com.algolia.search.model.ApplicationID
import com.algolia.search.model.IndexName
import com.renravia.labellevie.App
import com.renravia.labellevie.R
import com.renravia.labellevie.data.repositories.ConfigRepository

/** The cart services of the app. */
class CartServices private constructor() {
    private val cartManager = CartManager()

    fun cartManager(): CartManager = cartManager

    companion object {
        val instance = CartServices()

        val cartManager: CartManager get() = instance.cartManager()

        /** The search client; its indices are named by remote config. */
        val algoliaClient: ClientSearch? by lazy {
            // Lazy builds the client once, on first use; if App.getContext() is null at that
            // moment, the null result is cached and the client stays null for the life of the
            // process.
            App.getContext()?.let { ClientSearch(ApplicationID(it.getString(R.string.search_application_id)), APIKey(it.getString(R.string.search_api_key))) }
        }

        val productsIndex: Index? get() = index(ConfigRepository.searchProductIndex)

        val recipesIndex: Index? get() = index(ConfigRepository.searchRecipeIndex)

        /**
         * A null or empty index name, or a missing client, yields null. Each read of productsIndex
         * or recipesIndex calls initIndex again.
         */
        private fun index(name: String?): Index? = name?.takeIf { it.isNotEmpty() }?.let { algoliaClient?.initIndex(IndexName(it)) }
    }
}

/** Checks the member's cart against the stock on the backend. */
class CartManager {
    /** The number of items in the member's cart. */
    val productCounts: Int get() = CategoriesRepository.cartState.value?.cartItems?.sumOf { it.quantity } ?: 0

    fun verifyCart(cartViewModel: CartViewModel, listener: CartListener) = validateStock(cartViewModel, listener)

    /** The backend takes out what exceeds the stock; [listener] hears whether anything was. */
    fun validateStock(cartViewModel: CartViewModel, listener: CartListener) {
        // The check runs in the view model's scope, so it is dropped if that view model is cleared
        // before the call returns.
        cartViewModel.viewModelScope.launch {
            val result = safeApiCall(Dispatchers.IO) { ApiClient.authApi.validateCart() }
            // On any failed call the cart stays as it was and the listener is never called.
            if (result !is ApiSuccess) {
                Timber.d("=====> validateStock failed")
                return@launch
            }
            // The cart is replaced before the listener is called, so its callbacks see the updated
            // cart.
            result.data.cart?.let { CategoriesRepository.cartState.value = it.map() }
            val removed = result.data.itemsRemoved.orEmpty()
            Timber.d("=====> validateStock removed=$removed")
            if (removed.isEmpty()) listener.onStockValid() else listener.onStockError(removed)
        }
    }
}
