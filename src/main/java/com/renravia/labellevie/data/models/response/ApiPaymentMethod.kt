package com.renravia.labellevie.data.models.response

import com.google.gson.annotations.SerializedName

/**
 * The member's payment provider (PSP) and what adding a card with it needs: a Checkout.com payment
 * session, or a Stripe setup intent with its customer and ephemeral key.
 */
data class ApiPaymentMethod(
    @SerializedName("payment_provider") val paymentProvider: String? = null,
    @SerializedName("publishable_key") val publishableKey: String? = null,
    @SerializedName("session_id") val sessionId: String? = null,
    @SerializedName("payment_session_secret") val paymentSessionSecret: String? = null,
    val environment: String? = null,
    @SerializedName("setup_intent") val setupIntent: String? = null,
    @SerializedName("customer_key") val customerKey: String? = null,
    @SerializedName("ephemeral_key") val ephemeralKey: String? = null,
) {
    val isPspIsCheckout: Boolean get() = paymentProvider == "checkout"
    val isPspIsStripe: Boolean get() = paymentProvider == "stripe"
    val isProduction: Boolean get() = environment == "production"
}
