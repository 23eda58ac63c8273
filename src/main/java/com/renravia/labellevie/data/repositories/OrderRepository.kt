package com.renravia.labellevie.data.repositories

import api.ApiClient
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.domain.entities.Order
import kotlinx.coroutines.flow.Flow
import results.ApiResult
import results.apiResultFlow

/** The member's orders on the backend. */
object OrderRepository {
    /** All the member's orders, newest first as the backend lists them. */
    fun fetchOrders(): Flow<ApiResult<List<Order>>> = apiResultFlow({ ApiClient.authApi.fetchOrders(null) }) { orders ->
        orders.map { it.map() }
    }

    /** The order [orderId]; null when it cannot be had. */
    suspend fun getOrder(orderId: String): Order? =
        (monitoring.safeApiCall(kotlinx.coroutines.Dispatchers.IO) { ApiClient.authApi.fetchOrder(orderId) } as? monitoring.ApiResult.ApiSuccess)?.data?.map()
}
