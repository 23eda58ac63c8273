package com.renravia.labellevie.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * A delivery slot: its label, the cart amounts that set its fee (paid shipping from, free from),
 * its fees, and what it allows (cash, no minimum, no fee).
 */
data class ShippingTime(
    val key: String?,
    val text: String,
    val value: Long,
    @SerializedName("max_delivery_time")
    val maxDeliveryTime: Long,
    @SerializedName("paid_shipping_from")
    val paidShippingFrom: Double,
    @SerializedName("free_shipping_from")
    val freeShippingFrom: Double,
    @SerializedName("shipping_fee")
    val shippingFee: Double,
    @SerializedName("extra_fee")
    val extraFee: Double = 0.0,
    @SerializedName("is_valid")
    val isValid: Boolean = true,
    @SerializedName("is_cash_allowed")
    val isCashAllowed: Boolean = false,
    @SerializedName("is_no_order_minimum")
    val isNoOrderMinimum: Boolean = false,
    @SerializedName("is_without_shipping_fee")
    val isWithoutShippingFee: Boolean = false,
    @SerializedName("is_tranquility_allowed")
    val isTranquilityAllowed: Boolean = false,
)
