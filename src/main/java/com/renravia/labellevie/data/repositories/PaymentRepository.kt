package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.domain.entities.CreditCard

/** The payment chosen for the checkout: "cash", or a card (the default saved card). */
object PaymentRepository {
    private var paymentMethod: String? = null
    private val creditCards = mutableListOf<CreditCard>()

    fun getPaymentMethod(): String? = paymentMethod

    fun setPaymentMethod(method: String?) {
        paymentMethod = method
    }

    fun getCreditCards(): List<CreditCard> = creditCards.toList()

    fun setCreditCards(cards: List<CreditCard>) {
        creditCards.clear()
        creditCards.addAll(cards)
    }

    /** The default card if valid, else the first valid one. */
    fun getDefaultCreditCard(): CreditCard? =
        creditCards.firstOrNull { it.isDefault && it.isValid() } ?: creditCards.firstOrNull { it.isValid() }
}
