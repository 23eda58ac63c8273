package com.renravia.labellevie.data.repositories

/** The slot confirmed for the last order: once an order is placed, the next checkout confirms its slot again. */
object FreeShippingCache {
    fun invalidate() {
        com.renravia.labellevie.Session.hasSelectedHisShippingTime = false
    }
}
