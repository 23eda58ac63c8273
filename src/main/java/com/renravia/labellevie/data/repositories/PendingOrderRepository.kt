package com.renravia.labellevie.data.repositories

import api.ApiClient
import com.renravia.labellevie.AppState
import monitoring.ApiResult.ApiSuccess
import monitoring.safeApiCall
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

/** The member's orders still in progress: their count is AppState.pendingCount. */
object PendingOrderRepository {
    private var fetched = false

    /** Loads the pending orders, unless they are loaded already and [force] is false. */
    suspend fun fetchPendingOrders(force: Boolean) {
        if (fetched && !force) return
        val result = safeApiCall(Dispatchers.IO) { ApiClient.authApi.fetchOrders("pending") }
        if (result is ApiSuccess) {
            fetched = true
            AppState.pendingCount = result.data.size
        }
        Timber.d("=====> fetchPendingOrders pendingCount=${AppState.pendingCount}")
    }
}
