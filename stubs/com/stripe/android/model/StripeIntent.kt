// Stand-in for the Stripe Android SDK's StripeIntent and PaymentIntent (com.stripe:stripe-android
// is not served): an intent's status and secret, and its last error.
package com.stripe.android.model

interface StripeIntent {
    val clientSecret: String?
    val status: Status?

    enum class Status(val code: String) {
        Canceled("canceled"),
        Processing("processing"),
        RequiresAction("requires_action"),
        RequiresConfirmation("requires_confirmation"),
        RequiresPaymentMethod("requires_payment_method"),
        Succeeded("succeeded"),
        RequiresCapture("requires_capture"),
    }
}

data class PaymentIntent(
    override val clientSecret: String?,
    override val status: StripeIntent.Status?,
    val lastPaymentError: Error? = null,
) : StripeIntent {
    data class Error(val message: String?)
}
