package com.renravia.labellevie.data.repositories

import api.ApiClient
import com.renravia.labellevie.data.models.request.CardBody
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.domain.entities.CreditCard
import kotlinx.coroutines.flow.Flow
import results.ApiResult
import results.apiResultFlow

/** The member's saved payment cards on the backend. */
object PaymentRepository {
    private var paymentMethod: String? = null
    private val creditCards = mutableListOf<CreditCard>()

    /** The payment chosen for the checkout: "cash", or null for a card. */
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

    fun fetchCreditCards(): Flow<ApiResult<List<CreditCard>>> =
        apiResultFlow({ ApiClient.authApi.fetchCreditCards() }) { cards -> cards.map { it.map() } }

    /** Saves a card linked to the payment provider (its payment method id). */
    fun saveCard(card: CreditCard): Flow<ApiResult<CreditCard>> = apiResultFlow({
        ApiClient.authApi.saveCard(CardBody(card.paymentMethodId ?: card.stripeToken, card.brand, card.last4, card.expMonth, card.expYear))
    }) { it.map() }

    fun deleteCard(card: CreditCard): Flow<ApiResult<Unit>> =
        apiResultFlow({ ApiClient.authApi.deleteCard(card.id) }) { }

    /** Makes [card] the one paid with by default. */
    fun setDefaultCard(card: CreditCard): Flow<ApiResult<CreditCard>> =
        apiResultFlow({ ApiClient.authApi.setDefaultCard(card.id) }) { it.map() }
}
