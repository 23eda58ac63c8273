package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.data.entities.DeliverySlot

/** Delivery slots: the one chosen for the cart, sent with each cart call. */
class CanteenRepository {

    /** The slot the user picked becomes the cart's slot. */
    fun select(slot: DeliverySlot) = slotStore.select(slot)

    /** Holds the chosen slot. */
    class SlotStore {
        private var slot: DeliverySlot? = null

        fun currentSlot(): DeliverySlot? = slot

        fun select(slot: DeliverySlot?) {
            this.slot = slot
        }
    }

    companion object {
        val slotStore = SlotStore()
    }
}
