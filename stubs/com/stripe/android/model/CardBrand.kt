// Stand-in for the Stripe Android SDK's CardBrand (com.stripe:stripe-android is not served): the brands the app names.
package com.stripe.android.model

enum class CardBrand(val displayName: String) {
    Visa("Visa"),
    MasterCard("Mastercard"),
    CartesBancaires("Cartes Bancaires"),
}
