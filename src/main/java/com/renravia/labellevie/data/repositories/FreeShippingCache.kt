package com.renravia.labellevie.data.repositories

/** The slot chosen for the last order: an order placed, the next checkout picks a slot again. */
object FreeShippingCache {
    fun invalidate() {
        ShippingTimeRepository.setSelectedShippingTime(null)
        com.renravia.labellevie.Session.hasSelectedHisShippingTime = false
    }
}
