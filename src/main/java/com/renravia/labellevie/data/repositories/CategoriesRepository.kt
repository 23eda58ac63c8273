package com.renravia.labellevie.data.repositories

import api.ApiClient
import com.renravia.labellevie.data.models.response.ApiCartLine
import com.renravia.labellevie.data.models.response.ApiCartMergeBody
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.domain.entities.CartItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import com.renravia.labellevie.domain.entities.Id
import te.CartState
import results.ApiResult
import results.apiResultFlow
import ze.Cart

/**
 * The member's cart on the backend (named after the categories the local cart groups its lines
 * by).
 */
class CategoriesRepository {

    /** Adds the device's cart lines to the member's cart. */
    fun addDynamicCategories(lines: List<*>): Flow<ApiResult<Cart>> = apiResultFlow({
        ApiClient.authApi.mergeCart(ApiCartMergeBody(lines.filterIsInstance<CartItem>().mapNotNull { line ->
            line.product?.let { ApiCartLine(it.id, line.localQuantity) }
        }))
    }) { it.map().also { cart -> cartState.value = cart } }

    fun emptyCart(): Flow<ApiResult<Cart>> = apiResultFlow({ ApiClient.authApi.emptyCart() }) {
        it.map().also { cart -> cartState.value = cart }
    }

    /**
     * Sets the line of product [name] to [quantity] (0 removes it), with its note, formulas and
     * hot/cold option: loading, then the cart or the error.
     */
    fun addCartItem(
        name: String,
        quantity: Int,
        note: String = "",
        formulas: List<Id>? = null,
        isOption: Boolean? = null,
        optionPairs: List<Pair<String, Boolean>>? = null,
    ): Flow<CartState> = flow {
        AddCartItemFlow(name, quantity, note, formulas, isOption, this@CategoriesRepository, optionPairs).execute(this)
    }

    /** The device cart follows the cart the backend last returned. */
    fun refreshCart() {
        cartState.value?.let { cart.CartRepository.updateCart(it) }
    }

    companion object {
        /** The cart the backend last returned. */
        val cartState = MutableStateFlow<Cart?>(null)

        /** The token of a visitor's cart, as the backend gave it; null for a member's cart. */
        val authToken: String?
            get() = cartState.value?.authToken
    }
}
