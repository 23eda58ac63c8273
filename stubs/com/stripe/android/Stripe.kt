// Stand-in for the Stripe Android SDK's Stripe client, which the registry does not serve
// (com.stripe:stripe-android refused). It reaches no Stripe server; it checks and keeps the key.
package com.stripe.android

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.StripeIntent

class Stripe(@Suppress("UNUSED_PARAMETER") context: Context, private val publishableKey: String) {
    init {
        require(publishableKey.isNotBlank()) { "Invalid Publishable Key: the key is blank" }
        require(!publishableKey.startsWith("sk_")) { "Invalid Publishable Key: a secret key was given" }
    }

    /**
     * Runs the payment's next action (3-D Secure). The stand-in's authentication is never passed:
     * the intent comes back still requiring a payment method, unless a test set testNextActionStatus.
     */
    fun handleNextActionForPayment(activity: Activity, clientSecret: String) {
        val status = testNextActionStatus ?: StripeIntent.Status.RequiresPaymentMethod
        testNextActionStatus = null
        val error = if (status == StripeIntent.Status.RequiresPaymentMethod) PaymentIntent.Error("Authentification 3-D Secure non aboutie.") else null
        val result = PaymentIntentResult(PaymentIntent(clientSecret, status, error))
        Handler(Looper.getMainLooper()).post { (activity as? ResultListener)?.onPaymentResult(result) }
    }

    /** What the activity that started a next action hears (the stand-in's form of onPaymentResult). */
    fun interface ResultListener {
        fun onPaymentResult(result: PaymentIntentResult)
    }

    companion object {
        /** The status the next next-action answers; only a test sets it. */
        @JvmStatic
        var testNextActionStatus: StripeIntent.Status? = null
    }
}
