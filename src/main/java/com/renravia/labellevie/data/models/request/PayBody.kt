/*
 * Request body for a payment call, serialized by Gson with the JSON keys given in each
 * SerializedName, where nullable fields carry optional values.
 */
package com.renravia.labellevie.data.models.request

import com.google.gson.annotations.SerializedName

/**
 * shippingFee is the only field with a default, so a caller that omits it sends true under
 * shipping_fee.
 */
data class PayBody (
    @SerializedName("shipping_address")
    val shippingAddressId: String,

    @SerializedName("billing_address")
    val billingAddressId: String,

    @SerializedName("paid_with_tr")
    val payByCash: Boolean,

    @SerializedName("card")
    val cardId: String?,

    @SerializedName("slot")
    val shippingTime: String,

    @SerializedName("is_gift")
    val isGift: Boolean,

    @SerializedName("gift_message")
    val giftMessage: String?,

    @SerializedName("tranquility")
    val isTranquility: Boolean,

    @SerializedName("max_delivery_time")
    val maxDeliveryTime: Long?,

    @SerializedName("order_id")
    val orderId: String?,

    @SerializedName("codepromo")
    val codePromo: String?,

    @SerializedName("shipping_fee")
    val shippingFee: Boolean = true
)
