package com.renravia.labellevie.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * A delivery slot as the backend offers it for an address (the delivery screens call it
 * DeliverySlot): its text, fees and thresholds, and what it allows.
 */
data class ShippingTime(
    val key: String?,
    val text: String,
    val value: Double? = null,
    @SerializedName("max_delivery_time")
    val maxDeliveryTime: Double? = null,
    @SerializedName("shipping_fee")
    val shippingFee: Double = 0.0,
    @SerializedName("extra_fee")
    val extraFee: Double = 0.0,
    @SerializedName("free_shipping_from")
    val freeShippingFrom: Double = 0.0,
    @SerializedName("paid_shipping_from")
    val paidShippingFrom: Double = 0.0,
    @SerializedName("is_cash_allowed")
    val isCashAllowed: Boolean = false,
    @SerializedName("is_tranquility_allowed")
    val isTranquilityAllowed: Boolean = false,
    @SerializedName("is_speed")
    val isSpeed: Boolean? = null,
    @SerializedName("is_offert")
    val isOffert: Boolean? = null,
    @SerializedName("offert_text")
    val offertText: String? = null,
    @SerializedName("pickup_info")
    val pickupInfo: String? = null,
    @SerializedName("pickup_text")
    val pickupText: String? = null,
    @SerializedName("is_announcement")
    val isAnnouncement: Boolean = false,
    @SerializedName("is_free_shipping")
    val isFreeShipping: Boolean = false,
    @SerializedName("is_no_order_minimum")
    val isNoOrderMinimum: Boolean = false,
) {
    /** The fee shown on the slot's row; none for a free slot. */
    val fee: Double? get() = shippingFee.takeIf { it > 0 }

    /** An announcement is no slot one can order for. */
    val isValid: Boolean get() = key != null && !isAnnouncement

    fun isDeliverable(): Boolean = isValid

    val isWithoutShippingFee: Boolean get() = isFreeShipping || shippingFee == 0.0
}
