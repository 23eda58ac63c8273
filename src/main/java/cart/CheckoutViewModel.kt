package cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import api.ApiClient
import com.renravia.labellevie.data.models.request.PaymentIntentBody
import com.renravia.labellevie.data.renravia.models.request.ConfirmPaymentBody
import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.data.repositories.PaymentRepository
import com.renravia.labellevie.data.repositories.PaymentSelectionStore
import com.renravia.labellevie.domain.entities.Address
import com.renravia.labellevie.domain.entities.CreditCard
import com.renravia.labellevie.domain.entities.OperationResult
import com.renravia.labellevie.domain.entities.PaymentResponse
import com.stripe.android.PaymentIntentResult
import events.Event
import kotlinx.coroutines.Dispatchers
import monitoring.ApiResult
import monitoring.safeApiCall
import timber.log.Timber

/**
 * The checkout's state across its screens (address, card, the payment in progress) and its
 * payment calls to the backend.
 */
class CheckoutViewModel : ViewModel() {
    val addresses: LiveData<List<Address>?> = MutableLiveData(AddressRepository.getAddresses())
    val selectedAddressEvent: LiveData<Address?> = MutableLiveData(AddressRepository.getSelectedAddress())
    val selectedCreditCardEvent: LiveData<CreditCard?> = MutableLiveData(PaymentRepository.getDefaultCreditCard())

    /** The result of a payment's next action (3-D Secure), as Stripe gives it back to the activity. */
    val paymentResultEvent = MutableLiveData<Event<PaymentIntentResult>>()
    val paymentErrorEvent = MutableLiveData<Event<String>>()
    val paygreenPaymentEvent = MutableLiveData<Event<PaygreenPaymentStatus?>>()

    /** The order whose payment is under way. */
    var processingOrderId: String? = null
    var confirmPaymentBody: ConfirmPaymentBody? = null

    val selectedAddress: Address? get() = AddressRepository.getSelectedAddress()
    val selectedCreditCard: CreditCard? get() = PaymentSelectionStore.selectedCard ?: PaymentRepository.getDefaultCreditCard()

    /** The saved meal-voucher card (one with a Paygreen provider). */
    val selectedTrCard: CreditCard? get() = PaymentRepository.getCreditCards().firstOrNull { it.paygreenSubType != null }

    /** Creates the order from the cart and starts its payment. */
    fun confirmPayment(body: ConfirmPaymentBody): LiveData<OperationResult<PaymentResponse>> =
        call("confirmPayment") { ApiClient.authApi.confirmPayment(body) }

    /** Creates the order from the cart; the answer names the web payment page. */
    fun confirmPaymentAsync(body: ConfirmPaymentBody): LiveData<OperationResult<PaymentResponse>> =
        call("confirmPaymentAsync") { ApiClient.authApi.confirmPaymentAsync(body) }

    /** Confirms the order's payment again after its next action: paid or not, and the order id. */
    fun confirmPaymentAfterRequiredAction(clientSecret: String, body: ConfirmPaymentBody): LiveData<OperationResult<Pair<Boolean, String?>>> = liveData {
        val orderId = processingOrderId ?: body.orderId
        if (orderId == null) {
            emit(OperationResult.error("Aucune commande en cours de paiement."))
            return@liveData
        }
        when (val answer = safeApiCall(Dispatchers.IO) { ApiClient.authApi.confirmPaymentAfterRequiredAction(orderId, PaymentIntentBody(clientSecret)) }) {
            is ApiResult.ApiSuccess -> emit(OperationResult(answer.data.message == null || answer.data.isSuccess, Pair(answer.data.isSuccess, answer.data.orderId), answer.data.message.takeUnless { answer.data.isSuccess }))
            is ApiResult.ApiError -> emit(OperationResult.error(answer.errorMessage()))
        }
    }

    private fun call(name: String, request: suspend () -> PaymentResponse): LiveData<OperationResult<PaymentResponse>> = liveData {
        Timber.d("=====> CheckoutViewModel $name")
        when (val answer = safeApiCall(Dispatchers.IO) { request() }) {
            is ApiResult.ApiSuccess -> emit(OperationResult.success(answer.data))
            is ApiResult.ApiError -> emit(OperationResult.error(answer.errorMessage()))
        }
    }

    /** The message of the error body, else the HTTP or network error. */
    private fun ApiResult.ApiError.errorMessage(): String =
        body?.let { runCatching { com.google.gson.JsonParser.parseString(it).asJsonObject.get("message")?.asString }.getOrNull() }
            ?: message ?: "Erreur réseau"
}
