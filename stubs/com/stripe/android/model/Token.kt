// Stand-in for the Stripe Android SDK's Token and Card (stripe-android is not served).
package com.stripe.android.model

data class Token(val id: String, val card: Card?)

data class Card(val brand: CardBrand, val last4: String?, val expMonth: Int?, val expYear: Int?)
