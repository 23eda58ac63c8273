package com.renravia.labellevie.ui.pages.paymentmethod.creditcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renravia.labellevie.data.repositories.PaymentRepository
import com.renravia.labellevie.domain.entities.CreditCard
import events.Event

/** The member's saved cards. */
class CreditCardViewModel : ViewModel() {
    private val _creditCardsEvent = MutableLiveData<Event<Boolean>>()

    /** The cards changed: they are to be fetched again. */
    val creditCardsEvent: LiveData<Event<Boolean>> get() = _creditCardsEvent

    val creditCards = MutableLiveData<List<CreditCard>>()

    fun fetchCreditCards() {
        creditCards.value = PaymentRepository.getCreditCards()
    }

    fun deleteCard(card: CreditCard) {
        PaymentRepository.setCreditCards(PaymentRepository.getCreditCards().filter { it.id != card.id })
        _creditCardsEvent.value = Event(true)
    }
}
