// Stand-in for the Stripe Android SDK's PaymentSheet, which the registry does not serve
// (com.stripe:stripe-android refused). It shows no sheet, reaches no Stripe server and saves or
// pays nothing: a presentation answers Canceled ("not paid"), unless a test has set nextResult.
package com.stripe.android.paymentsheet

import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.stripe.android.model.CardBrand

class PaymentSheet(
    @Suppress("UNUSED_PARAMETER") fragment: Fragment,
    private val callback: PaymentSheetResultCallback,
) {

    /** Presents the sheet to save a card with a setup intent; the result comes to the callback. */
    fun presentWithSetupIntent(setupIntentClientSecret: String, configuration: Configuration? = null) {
        require(setupIntentClientSecret.contains("_secret_")) { "Invalid SetupIntent client secret" }
        configuration?.merchantDisplayName
        val result = nextResult ?: PaymentSheetResult.Canceled
        nextResult = null
        Handler(Looper.getMainLooper()).post { callback.onPaymentSheetResult(result) }
    }

    /** Presents the sheet for the payment intent [paymentIntentClientSecret]; the result comes back on the main thread. */
    fun presentWithPaymentIntent(paymentIntentClientSecret: String, configuration: Configuration?) {
        require(paymentIntentClientSecret.contains("_secret_")) { "Invalid Payment Intent client secret: $paymentIntentClientSecret" }
        configuration?.merchantDisplayName
        lastPresentedClientSecret = paymentIntentClientSecret
        val result = nextResult ?: PaymentSheetResult.Canceled
        nextResult = null
        Handler(Looper.getMainLooper()).post { callback.onPaymentSheetResult(result) }
    }

    data class Configuration(
        val merchantDisplayName: String,
        val customer: CustomerConfiguration? = null,
        val googlePay: GooglePayConfiguration? = null,
        val primaryButtonColor: ColorStateList? = null,
        val defaultBillingDetails: BillingDetails? = null,
        val allowsDelayedPaymentMethods: Boolean = false,
        val allowsPaymentMethodsRequiringShippingAddress: Boolean = false,
        val appearance: Appearance = Appearance(),
        val primaryButtonLabel: String? = null,
        val preferredNetworks: List<CardBrand> = emptyList(),
    )

    data class CustomerConfiguration(val id: String, val ephemeralKeySecret: String)

    class GooglePayConfiguration(val environment: Environment, val countryCode: String, val currencyCode: String? = null) {
        enum class Environment { Production, Test }
    }

    data class BillingDetails(val email: String? = null, val name: String? = null, val phone: String? = null)

    data class Appearance(val colorsLight: Colors = Colors(), val shapes: Shapes = Shapes())

    data class Colors(val primary: Int = 0xFF675DFF.toInt())

    data class Shapes(val cornerRadiusDp: Float = 6f)

    companion object {
        /** The result the next presentation gives instead of Canceled (set by a test). */
        @Volatile
        var nextResult: PaymentSheetResult? = null

        /** The payment intent last presented, as Stripe knows it (its webhook names it to the backend). */
        @JvmStatic
        var lastPresentedClientSecret: String? = null
            private set
    }
}

fun interface PaymentSheetResultCallback {
    fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult)
}
