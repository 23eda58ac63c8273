package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.data.entities.DeliverySlot
import kotlinx.coroutines.flow.Flow
import results.ApiResult

/** Delivery slots: the one chosen for the cart, sent with each cart call. */
class CanteenRepository {

    /** The slot the user picked becomes the cart's slot. */
    fun select(slot: DeliverySlot) = slotStore.select(slot)

    /** The slots of a canteen (by canteen id) or of a B2C point (by hash). */
    fun getB2BDeliverySlots(id: String, isB2C: Boolean): Flow<ApiResult<List<DeliverySlot>>> =
        ShippingTimeRepository.fetchCanteenShippingTimes(id, isB2C)

    fun fetchB2bSlots(id: String, isB2C: Boolean): Flow<ApiResult<List<DeliverySlot>>> = getB2BDeliverySlots(id, isB2C)

    /** The slots of the member's address [addressId]. */
    fun fetchSlots(addressId: String): Flow<ApiResult<List<DeliverySlot>>> = ShippingTimeRepository.fetchShippingTimes(addressId)

    /** Holds the chosen slot: the checkout's selected shipping time. */
    class SlotStore {
        fun currentSlot(): DeliverySlot? = ShippingTimeRepository.getSelectedShippingTime()

        fun select(slot: DeliverySlot?) = ShippingTimeRepository.setSelectedShippingTime(slot)
    }

    /** The chosen slot, as the slot rows read it. */
    object Selection {
        fun selectedSlot(): DeliverySlot? = slotStore.currentSlot()
    }

    companion object {
        val slotStore = SlotStore()
    }
}
