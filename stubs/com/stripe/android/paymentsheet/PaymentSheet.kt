// Stand-in for the Stripe Android SDK's PaymentSheet, which the registry does not serve
// (com.stripe:stripe-android refused). It shows no sheet and reaches no Stripe server: a
// presented payment answers Canceled ("not paid"), unless a test sets testResult first.
package com.stripe.android.paymentsheet

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.stripe.android.model.CardBrand

class PaymentSheet(@Suppress("UNUSED_PARAMETER") fragment: Fragment, private val callback: PaymentSheetResultCallback) {

    /** Presents the sheet for the payment intent [paymentIntentClientSecret]; the result comes back on the main thread. */
    fun presentWithPaymentIntent(paymentIntentClientSecret: String, configuration: Configuration?) {
        require(paymentIntentClientSecret.contains("_secret_")) { "Invalid Payment Intent client secret: $paymentIntentClientSecret" }
        lastPresentedClientSecret = paymentIntentClientSecret
        val result = testResult ?: PaymentSheetResult.Canceled
        testResult = null
        Handler(Looper.getMainLooper()).post { callback.onPaymentSheetResult(result) }
    }

    class Configuration(
        val merchantDisplayName: String,
        val customer: CustomerConfiguration? = null,
        val googlePay: GooglePayConfiguration? = null,
        val primaryButtonColor: Int? = null,
        val defaultBillingDetails: BillingDetails? = null,
        val allowsDelayedPaymentMethods: Boolean = false,
        val allowsPaymentMethodsRequiringShippingAddress: Boolean = false,
        val appearance: Appearance = Appearance(),
        val primaryButtonLabel: String? = null,
        val preferredNetworks: List<CardBrand> = emptyList(),
    )

    class CustomerConfiguration(val id: String, val ephemeralKeySecret: String)

    class GooglePayConfiguration(val environment: Environment, val countryCode: String, val currencyCode: String? = null) {
        enum class Environment { Production, Test }
    }

    class BillingDetails(val email: String? = null, val name: String? = null, val phone: String? = null)

    class Appearance(val colorsLight: Colors? = null)

    class Colors(val primary: Int)

    companion object {
        /** What the next presented sheet answers; only a test sets it (the sheet then forgets it). */
        @JvmStatic
        var testResult: PaymentSheetResult? = null

        /** The payment intent last presented, as Stripe knows it (its webhook names it to the backend). */
        @JvmStatic
        var lastPresentedClientSecret: String? = null
            private set
    }
}

fun interface PaymentSheetResultCallback {
    fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult)
}

sealed class PaymentSheetResult {
    object Completed : PaymentSheetResult()
    object Canceled : PaymentSheetResult()
    class Failed(val error: Throwable) : PaymentSheetResult()
}
