package com.renravia.labellevie.ui.creditcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renravia.labellevie.data.repositories.PaymentRepository
import com.renravia.labellevie.domain.entities.CreditCard
import events.Event
import kotlinx.coroutines.launch
import timber.log.Timber

/** The member's saved cards, loaded at creation and on refresh, and the card made default. */
class CreditCardsViewModel : ViewModel() {

    /** An add flow or a load is running. */
    var isLoading = false

    private val _creditCards = MutableLiveData<List<CreditCard>?>()
    val creditCards: LiveData<List<CreditCard>?> = _creditCards

    private val _creditCardsFetchedEvent = MutableLiveData<Event<Boolean>>()
    /** A load ended: true when it brought the list. */
    val creditCardsFetchedEvent: LiveData<Event<Boolean>> = _creditCardsFetchedEvent

    private val _cardSaveResult = MutableLiveData<Event<Boolean>>()
    /** A card change ended: true when the backend took it. */
    val cardSaveResult: LiveData<Event<Boolean>> = _cardSaveResult

    /** The same results, under the older cards screen's name. */
    val creditCardAdded: LiveData<Event<Boolean>> get() = cardSaveResult

    init {
        refreshCreditCards()
    }

    fun refreshCreditCards() {
        isLoading = true
        viewModelScope.launch {
            PaymentRepository.fetchCreditCards().collect { result ->
                if (!result.isComplete) return@collect
                Timber.d("=====> refreshCreditCards success=${result.isSuccess} size=${result.data?.size}")
                if (result.isSuccess) _creditCards.value = result.data
                _creditCardsFetchedEvent.value = Event(result.isSuccess)
            }
        }
    }

    /** Makes [creditCard] the default card, then loads the list again. */
    fun startCardSetup(creditCard: CreditCard) {
        viewModelScope.launch {
            PaymentRepository.setDefaultCard(creditCard).collect { result ->
                if (!result.isComplete) return@collect
                _cardSaveResult.value = Event(result.isSuccess)
                if (result.isSuccess) refreshCreditCards()
            }
        }
    }
}
