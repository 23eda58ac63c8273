// Stand-in for the Stripe Android SDK's CardParams (stripe-android is not served): the card a
// token or payment method is made from.
package com.stripe.android.model

class CardParams @JvmOverloads constructor(
    internal val number: String,
    val expMonth: Int,
    val expYear: Int,
    internal val cvc: String? = null,
) {
    val brand: CardBrand get() = CardBrand.fromCardNumber(number)
    val last4: String get() = number.filter { it.isDigit() }.takeLast(4)
}
