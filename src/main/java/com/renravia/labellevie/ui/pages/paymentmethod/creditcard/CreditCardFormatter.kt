/*
 * Turns a CreditCard into display strings from app resources, reaching them through
 * App.getContext().
 */
package com.renravia.labellevie.ui.pages.paymentmethod.creditcard

import com.renravia.labellevie.App
import com.renravia.labellevie.R
import com.renravia.labellevie.domain.entities.CreditCard

/** How a saved card is named on screen: "Visa •••• 4242" (a meal-voucher card by its provider), "Expire fin 04/2027". */
object CreditCardFormatter {
    /**
     * Uses the brand, else paygreenSubType, else an empty string. A null last4 becomes empty.
     */
    fun getLabel(creditCard: CreditCard): String =
        App.getContext()!!.getString(R.string.payment_card_label, (creditCard.brand ?: creditCard.paygreenSubType).orEmpty(), creditCard.last4.orEmpty())

    fun getDescription(creditCard: CreditCard): String? {
        val context = App.getContext() ?: return null
        // A month of 0, which PaymentMethodViewModel stores when Stripe gives no expiry, produces
        // no description.
        if (creditCard.expMonth == 0) return null
        val expiry = context.getString(R.string.payment_card_expiry, creditCard.expMonth, creditCard.expYear)
        return if (creditCard.isDefault) expiry + " · " + context.getString(R.string.payment_card_default) else expiry
    }
}
