// Stand-in for the Stripe Android SDK's CardBrand (stripe-android is not served): the brand of a
// card number by its prefix, and the length of its security code.
package com.stripe.android.model

enum class CardBrand(val code: String, val displayName: String, val cvcLength: Int = 3) {
    AmericanExpress("amex", "American Express", 4),
    CartesBancaires("cartes_bancaires", "Cartes Bancaires"),
    MasterCard("mastercard", "Mastercard"),
    Visa("visa", "Visa"),
    Unknown("unknown", "Unknown");

    companion object {
        fun fromCardNumber(cardNumber: String?): CardBrand {
            val digits = cardNumber.orEmpty().filter { it.isDigit() }
            val two = digits.take(2).toIntOrNull() ?: return Unknown
            val four = digits.take(4).toIntOrNull() ?: 0
            return when {
                digits.startsWith("4") -> Visa
                two in 51..55 || four in 2221..2720 -> MasterCard
                two == 34 || two == 37 -> AmericanExpress
                else -> Unknown
            }
        }
    }
}
