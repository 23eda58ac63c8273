// Stand-in for the Checkout.com Flow for mobile Android components (com.checkout:checkout-android-components,
// here under the app's package com.garvatro.components), which the registry does not serve.
// The components it creates submit the payment session to Checkout's API at [apiUrl], which the
// backend stand-in serves here; no outside service is reached.
package com.garvatro.components.core

import com.garvatro.components.card.CardComponent
import com.garvatro.components.interfaces.api.CheckoutComponents
import com.garvatro.components.interfaces.api.PaymentMethodComponent
import com.garvatro.components.interfaces.component.CheckoutComponentConfiguration
import com.garvatro.components.interfaces.error.CheckoutError
import com.garvatro.components.interfaces.model.PaymentMethodName

class CheckoutComponentsFactory(private val config: CheckoutComponentConfiguration) {

    suspend fun create(): CheckoutComponents {
        if (!config.publicKey.startsWith("pk_")) throw CheckoutError("invalid_public_key", "Invalid public key")
        return object : CheckoutComponents {
            override fun create(paymentMethodName: PaymentMethodName): PaymentMethodComponent = when (paymentMethodName) {
                PaymentMethodName.Card -> CardComponent(config)
                PaymentMethodName.GooglePay -> throw CheckoutError("payment_method_unavailable", "Google Pay is not available")
            }

            override fun handleActivityResult(resultCode: Int, data: String) {
                config.flowCoordinators[PaymentMethodName.GooglePay]?.handleActivityResult?.invoke(resultCode, data)
            }
        }
    }

    companion object {
        /** Checkout's API address (stand-in setting); without it a submission fails. */
        @Volatile
        var apiUrl: String? = null
    }
}
