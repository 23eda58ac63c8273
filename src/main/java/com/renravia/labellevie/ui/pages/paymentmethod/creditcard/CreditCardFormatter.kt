package com.renravia.labellevie.ui.pages.paymentmethod.creditcard

import com.renravia.labellevie.domain.entities.CreditCard

/** A card as the payment rows show it. */
object CreditCardFormatter {
    /** "Visa •••• 4242". */
    fun getLabel(card: CreditCard): String = listOfNotNull(card.brand ?: card.paygreenSubType, card.last4?.let { "•••• $it" }).joinToString(" ")

    /** "Expire le 04/2030". */
    fun getDescription(card: CreditCard): String? =
        if (card.expYear > 0) "Expire le %02d/%d".format(card.expMonth, card.expYear) else null
}
