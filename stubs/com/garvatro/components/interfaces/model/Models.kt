// Stand-in for the Checkout.com Flow for mobile Android components (com.checkout:checkout-android-components,
// here under the app's package com.garvatro.components), which the registry does not serve.
package com.garvatro.components.interfaces.model

enum class PaymentMethodName { Card, GooglePay }

/** The name a component reports, e.g. "card". */
data class ComponentName(val value: String)

/** The payment session the merchant's server created: its id and secret. */
data class PaymentSessionResponse(val id: String, val paymentSessionSecret: String)

data class TokenDetails(val token: String, val scheme: String?, val last4: String, val expiryMonth: Int, val expiryYear: Int)

data class CardMetadata(val bin: String?, val scheme: String?)

data class TokenizationResult(val type: String, val data: TokenDetails, val cardMetadata: CardMetadata?)
