package com.renravia.labellevie.data.repositories

import api.ApiClient
import com.renravia.labellevie.domain.entities.ShippingTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onEach
import results.ApiResult
import results.apiResultFlow
import timber.log.Timber

/** The delivery slots offered for the chosen address, and the slot chosen for the cart. */
object ShippingTimeRepository {
    val shippingTimes = MutableStateFlow<List<ShippingTime>?>(null)
    val selectedShippingTime = MutableStateFlow<ShippingTime?>(null)

    fun getSelectedShippingTime(): ShippingTime? = selectedShippingTime.value

    fun setSelectedShippingTime(shippingTime: ShippingTime?) {
        Timber.d("=====> setSelectedShippingTime ${shippingTime?.key}")
        selectedShippingTime.value = shippingTime
    }

    /** The slots of the member's address [addressId]; a chosen slot no longer offered is dropped. */
    fun fetchShippingTimes(addressId: String): Flow<ApiResult<List<ShippingTime>>> =
        keep(apiResultFlow({ ApiClient.authApi.fetchShippingTimes(addressId) }) { it })

    /** The slots of a canteen (by canteen id) or of a B2C point (by hash). */
    fun fetchCanteenShippingTimes(id: String, isB2c: Boolean): Flow<ApiResult<List<ShippingTime>>> =
        keep(apiResultFlow({ ApiClient.authApi.fetchCanteenShippingTimes(id, isB2c) }) { it })

    private fun keep(flow: Flow<ApiResult<List<ShippingTime>>>) = flow.onEach { result ->
        val slots = result.data ?: return@onEach
        shippingTimes.value = slots
        if (slots.none { it.key == selectedShippingTime.value?.key }) selectedShippingTime.value = null
    }

    fun clear() {
        shippingTimes.value = null
        selectedShippingTime.value = null
    }
}
