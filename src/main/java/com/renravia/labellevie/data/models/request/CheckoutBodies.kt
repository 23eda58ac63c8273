package com.renravia.labellevie.data.models.request

import com.google.gson.annotations.SerializedName

/** The member's details the checkout asks for. Sex: 0 Madame, 1 Monsieur. */
data class MemberInfoBody(
    val sex: Int,
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("last_name")
    val lastName: String,
    val phone: String,
    val birthdate: String?,
)

/** The member's choice to receive the newsletter. */
data class OptinBody(val optin: Boolean)

/** The payment intent a next action (3-D Secure) left, to confirm again. */
data class PaymentIntentBody(@SerializedName("payment_intent_client_secret") val clientSecret: String)

/** The backend's answer to a confirmation after a next action: paid or not, and the order. */
data class PaymentConfirmation(@SerializedName("is_success") val isSuccess: Boolean, @SerializedName("order_id") val orderId: String?, val message: String?)
