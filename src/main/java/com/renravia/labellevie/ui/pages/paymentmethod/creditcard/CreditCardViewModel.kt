/*
 * Runs the card flow in steps. createCard sends the typed card to Stripe for a token and reports
 * to the CardSaveListener. The caller then passes a CreditCard to saveCard, whose saved card lands
 * in cardSavedResult; a failure goes instead to the listener remembered by createCard.
 * fetchCreditCards publishes the list, copies it into PaymentRepository and signals the outcome,
 * and deleteCard reloads the list once the deletion completes. Repository results are collected in
 * viewModelScope, and each collector skips results until isComplete.
 */
package com.renravia.labellevie.ui.pages.paymentmethod.creditcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renravia.labellevie.App
import com.renravia.labellevie.R
import com.renravia.labellevie.data.repositories.PaymentRepository
import com.renravia.labellevie.domain.entities.CreditCard
import com.stripe.android.ApiResultCallback
import com.stripe.android.model.CardParams
import com.stripe.android.model.Token
import events.Event
import kotlinx.coroutines.launch
import payment.StripeProvider
import timber.log.Timber

/** A card checked and tokenized by Stripe, saved on the backend; the member's cards, one removed. */
class CreditCardViewModel : ViewModel() {

    /** Hears whether a typed card is valid (with its token) or why it was refused. */
    interface CardSaveListener {
        fun onCardValid(token: Token, originalCard: CardParams)
        fun onCardSaveError(errorMsg: String)
    }

    /**
     * Kept from the last createCard call so that saveCard can report its errors. If createCard was
     * never called, saveCard's errors reach no one.
     */
    private var saveListener: CardSaveListener? = null

    private val _cardSavedResult = MutableLiveData<Event<CreditCard>>()
    /** The card the backend saved. */
    val cardSavedResult: LiveData<Event<CreditCard>> = _cardSavedResult

    private val _creditCards = MutableLiveData<List<CreditCard>>()
    val creditCards: LiveData<List<CreditCard>> = _creditCards

    private val _creditCardsEvent = MutableLiveData<Event<Boolean>>()
    /** The cards were loaded (true) or not (false). */
    val creditCardsEvent: LiveData<Event<Boolean>> = _creditCardsEvent

    /** Has Stripe check the card and make its token; the answer goes to [listener]. */
    fun createCard(listener: CardSaveListener, number: String, expMonth: Int, expYear: Int, cvc: String) {
        saveListener = listener
        // Spaces are removed first: "1234 5678" becomes "12345678".
        val cardParams = CardParams(number.filter { it != ' ' }, expMonth, expYear, cvc)
        // Without a Stripe instance, the listener gets the generic error string at once, or an
        // empty string when there is no context.
        val stripe = StripeProvider.getStripe()
            ?: return listener.onCardSaveError(App.getContext()?.getString(R.string.payment_generic_error).orEmpty())
        stripe.createCardToken(cardParams, callback = object : ApiResultCallback<Token> {
            override fun onSuccess(result: Token) = listener.onCardValid(result, cardParams)
            override fun onError(e: Exception) = listener.onCardSaveError(e.message.orEmpty())
        })
    }

    fun saveCard(creditCard: CreditCard) {
        viewModelScope.launch {
            PaymentRepository.saveCard(creditCard).collect { result ->
                if (!result.isComplete) return@collect
                Timber.d("=====> saveCard success=${result.isSuccess}")
                val saved = result.data
                // Success needs both the flag and data. A success with null data is reported as an
                // error, with errorMessage or an empty string.
                if (result.isSuccess && saved != null) _cardSavedResult.value = Event(saved)
                else saveListener?.onCardSaveError(result.errorMessage.orEmpty())
            }
        }
    }

    fun fetchCreditCards() {
        viewModelScope.launch {
            PaymentRepository.fetchCreditCards().collect { result ->
                if (!result.isComplete) return@collect
                // Null data keeps the previous list, but the event is still sent, carrying
                // isSuccess.
                result.data?.let { _creditCards.value = it; PaymentRepository.setCreditCards(it) }
                _creditCardsEvent.value = Event(result.isSuccess)
            }
        }
    }

    fun deleteCard(creditCard: CreditCard) {
        viewModelScope.launch {
            PaymentRepository.deleteCard(creditCard).collect { result ->
                if (result.isComplete) fetchCreditCards()
            }
        }
    }
}
