package com.renravia.labellevie.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * The backend's answer to a payment confirmation: the order, and what the app does next (the
 * Stripe sheet with its keys, a next action, or the web payment page).
 */
data class PaymentResponse(
    @SerializedName("order_id")
    val orderId: String?,
    @SerializedName("is_success")
    val isSuccess: Boolean,
    @SerializedName("requires_action")
    val requiresAction: Boolean = false,
    @SerializedName("payment_intent_client_secret")
    val paymentIntentClientSecret: String = "",
    @SerializedName("is_stripe")
    val isStripe: Boolean = false,
    @SerializedName("customer_key")
    val customerKey: String? = null,
    @SerializedName("ephemeral_key")
    val ephemeralKey: String? = null,
    @SerializedName("publishable_key")
    val publishableKey: String? = null,
    @SerializedName("merchant_display_name")
    val merchantDisplayName: String? = null,
    @SerializedName("payment_url")
    val paymentUrl: String? = null,
)
