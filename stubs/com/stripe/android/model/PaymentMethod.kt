// Stand-in for the Stripe Android SDK's PaymentMethod and PaymentMethodCreateParams
// (stripe-android is not served).
package com.stripe.android.model

data class PaymentMethod(val id: String?, val card: Card?) {
    data class Card(val brand: CardBrand, val last4: String?, val expiryMonth: Int?, val expiryYear: Int?)
}

class PaymentMethodCreateParams private constructor(internal val card: CardParams) {
    companion object {
        fun createCard(cardParams: CardParams) = PaymentMethodCreateParams(cardParams)
    }
}
