// Stand-in for the Stripe Android SDK's PaymentSheet, which the registry does not serve
// (com.stripe:stripe-android refused). It reaches no Stripe server and saves or pays nothing: a
// presentation answers Canceled, unless a test has set nextResult for the next one.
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

    data class Configuration(
        val merchantDisplayName: String,
        val customer: CustomerConfiguration? = null,
        val primaryButtonColor: ColorStateList? = null,
        val defaultBillingDetails: BillingDetails? = null,
        val allowsDelayedPaymentMethods: Boolean = false,
        val allowsPaymentMethodsRequiringShippingAddress: Boolean = false,
        val appearance: Appearance = Appearance(),
        val primaryButtonLabel: String? = null,
        val preferredNetworks: List<CardBrand> = emptyList(),
    )

    data class CustomerConfiguration(val id: String, val ephemeralKeySecret: String)

    data class BillingDetails(val email: String? = null, val name: String? = null, val phone: String? = null)

    data class Appearance(val colorsLight: Colors = Colors(), val shapes: Shapes = Shapes())

    data class Colors(val primary: Int = 0xFF675DFF.toInt())

    data class Shapes(val cornerRadiusDp: Float = 6f)

    companion object {
        /** The result the next presentation gives instead of Canceled (set by a test). */
        @Volatile
        var nextResult: PaymentSheetResult? = null
    }
}

fun interface PaymentSheetResultCallback {
    fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult)
}
