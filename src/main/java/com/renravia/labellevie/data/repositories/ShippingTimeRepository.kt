package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.domain.entities.ShippingTime

/** The delivery slot chosen for the checkout. */
object ShippingTimeRepository {
    private var selectedShippingTime: ShippingTime? = null

    fun getSelectedShippingTime(): ShippingTime? = selectedShippingTime

    fun setSelectedShippingTime(shippingTime: ShippingTime?) {
        selectedShippingTime = shippingTime
    }
}
