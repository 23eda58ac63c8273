package com.renravia.labellevie.data.repositories

import api.ApiClient
import com.renravia.labellevie.data.models.response.ApiCartLine
import com.renravia.labellevie.data.models.response.ApiCartMergeBody
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.domain.entities.CartItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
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

    companion object {
        /** The cart the backend last returned. */
        val cartState = MutableStateFlow<Cart?>(null)
    }
}
