package com.renravia.labellevie.data.renravia.models.request

import com.google.gson.annotations.SerializedName
import com.renravia.labellevie.domain.entities.PaymentType

/**
 * The checkout sent to confirm the payment: address, slot, options, promo code and the means of
 * payment (cash 1/0, a saved card, or a PSP: the Stripe sheet or the web payment page).
 */
class ConfirmPaymentBody(
    @SerializedName("order_id")
    val orderId: String?,
    @SerializedName("payment_method_id")
    val paymentMethodId: String?,
    @SerializedName("shipping_address")
    val shippingAddressId: Int,
    @SerializedName("billing_address")
    val billingAddressId: Int,
    val cash: Int,
    @SerializedName("slot")
    val slotValue: Int,
    @SerializedName("max_delivery_time")
    val maxDeliveryTime: Int,
    val tranquility: Boolean,
    @SerializedName("is_gift")
    val isGift: Boolean,
    @SerializedName("gift_message")
    val giftMessage: String?,
    @SerializedName("codepromo")
    val promoCode: String?,
    @SerializedName("card")
    val cardId: Int?,
    @SerializedName("slot_key")
    val slotKey: String?,
    /** The payment completes at the PSP (sheet or web page), after the order is created. */
    @SerializedName("is_async_payment")
    val isAsyncPayment: Boolean,
    @SerializedName("payment_type")
    val paymentType: PaymentType?,
) {
    @SerializedName("payment_provider")
    var paymentProvider: String? = null

    @SerializedName("sub_type_provider")
    var subTypeProvider: String? = null

    @SerializedName("instrument_id")
    var instrumentId: String? = null
}
