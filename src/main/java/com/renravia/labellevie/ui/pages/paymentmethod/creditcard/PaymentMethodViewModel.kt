/*
 * Asks Stripe to create a card payment method from CardParams. Each call returns a new LiveData
 * that receives one OperationResult. With no Stripe instance the failure is set at once. Otherwise
 * the value arrives in the callback and carries a CreditCard built from the method's card details,
 * together with the method id.
 */
package com.renravia.labellevie.ui.pages.paymentmethod.creditcard

import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renravia.labellevie.domain.entities.CreditCard
import com.renravia.labellevie.domain.entities.OperationResult
import com.stripe.android.ApiResultCallback
import com.stripe.android.model.CardParams
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import payment.StripeProvider
import timber.log.Timber

/** Links a typed card to the payment provider: a Stripe payment method the card is saved with. */
class PaymentMethodViewModel : ViewModel() {

    /** The card carrying its payment method id, with that id; or the provider's refusal. */
    fun linkPaymentMethod(cardParams: CardParams): LiveData<OperationResult<Pair<CreditCard, String>>> {
        // A new LiveData on every call, so the caller observes the one returned.
        val linked = MutableLiveData<OperationResult<Pair<CreditCard, String>>>()
        val stripe = StripeProvider.getStripe()
        if (stripe == null) {
            // The value is set directly, so this call must come from the main thread.
            linked.value = OperationResult(false, errorMessage = "Stripe is not initialized")
            return linked
        }
        stripe.createPaymentMethod(PaymentMethodCreateParams.createCard(cardParams), callback = object : ApiResultCallback<PaymentMethod> {
            override fun onSuccess(result: PaymentMethod) {
                Timber.d("=====> linkPaymentMethod ${result.id}")
                // Missing card fields become null, and a missing expiry becomes 0, which
                // CreditCardFormatter.getDescription treats as no expiry.
                val card = CreditCard(
                    brand = result.card?.brand?.displayName,
                    last4 = result.card?.last4,
                    expMonth = result.card?.expiryMonth ?: 0,
                    expYear = result.card?.expiryYear ?: 0,
                    paymentMethodId = result.id,
                )
                // A null method id is stored as an empty string in the android.util.Pair.
                linked.value = OperationResult(true, Pair(card, result.id.orEmpty()))
            }

            override fun onError(e: Exception) {
                Timber.d("=====> linkPaymentMethod error ${e.message}")
                linked.value = OperationResult(false, errorMessage = e.message)
            }
        })
        return linked
    }
}
