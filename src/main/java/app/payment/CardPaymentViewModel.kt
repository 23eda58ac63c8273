/*
 * Manages a card checkout screen. The payment SDK's component callbacks go to private handlers,
 * which set flags and post one-shot Event values to LiveData streams that the UI observes. A BIN
 * check runs twice: while the card number is typed, with the number read out of the card component
 * by reflection, and again on the tokenization result. Once it matches, one submit event is
 * posted, and later success or token events are dropped. startCardSetupSession feeds the
 * repository flow into PaymentStateCollector, and resetCheckoutFlowState is the only way to clear
 * the flags before another attempt.
 */
package app.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvatro.components.card.CardComponent
import com.garvatro.components.interfaces.api.CheckoutComponents
import com.garvatro.components.interfaces.api.PaymentMethodComponent
import com.garvatro.components.interfaces.component.ComponentCallback
import com.garvatro.components.interfaces.error.CheckoutError
import com.garvatro.components.interfaces.model.TokenizationResult
import com.renravia.labellevie.data.models.response.ApiPaymentMethod
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.data.repositories.PaymentSelectionStore
import com.stripe.android.paymentsheet.PaymentSheet
import events.Event
import java.lang.reflect.Field
import java.lang.reflect.Method
import kotlinx.coroutines.launch
import timber.log.Timber

class CardPaymentViewModel : ViewModel() {

    var checkoutComponents: CheckoutComponents? = null
    var paymentMethodComponent: PaymentMethodComponent? = null
    /**
     * Set by both the success and the error handler, exposed through isFlowCompleted, and cleared
     * only by resetCheckoutFlowState.
     */
    private var flowCompleted = false
    private var tokenized = false
    /**
     * Once true, card-number changes skip the BIN check, payment success is ignored, and
     * markEdenredDetected posts no second submit event.
     */
    private var edenredDetected = false

    private val paymentRepository = PaymentSelectionStore()
    /**
     * Seeded from the store's current selection when the ViewModel is built, then overwritten by
     * PaymentStateCollector when the repository flow reports a complete result.
     */
    val paymentMethodLiveData = MutableLiveData(getDefaultPaymentMethod())


    private val stateLiveData = MutableLiveData<Event<Any>>()
    val stateLiveDataView: LiveData<Event<Any>> = stateLiveData

    private val readyLiveData = MutableLiveData<Event<Unit>>()
    val readyLiveDataView: LiveData<Event<Unit>> = readyLiveData

    private val errorLiveData = MutableLiveData<Event<String>>()
    val errorLiveDataView: LiveData<Event<String>> = errorLiveData

    private val successLiveData = MutableLiveData<Event<String>>()
    val successLiveDataView: LiveData<Event<String>> = successLiveData

    private val tokenLiveData = MutableLiveData<Event<String>>()
    val tokenLiveDataView: LiveData<Event<String>> = tokenLiveData

    private val cancelLiveData = MutableLiveData<Event<Unit>>()
    val cancelLiveDataView: LiveData<Event<Unit>> = cancelLiveData

    private val submitLiveData = MutableLiveData<Event<Unit>>()
    val submitLiveDataView: LiveData<Event<Unit>> = submitLiveData

    /**
     * The handlers are passed by position, so their order has to match ComponentCallback's
     * parameter order.
     */
    private val componentCallbacks = ComponentCallback(
        ::onComponentReady,
        ::onCardNumberChanged,
        ::onComponentSubmit,
        ::onPaymentSuccess,
        ::onPaymentError,
        ::onTokenized
    )

    lateinit var customerConfiguration: PaymentSheet.CustomerConfiguration
    lateinit var paymentSheet: PaymentSheet
    lateinit var setupIntentClientSecret: String



    /**
     * Method to prepare the CardPayment.
     */
    fun startCardSetupSession() {
        Timber.d("=====> initializeCardSetupSession")
        // Collection runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        this.viewModelScope.launch {
            getPaymentRepository().preparePaymentMethodInfo().collect(PaymentStateCollector(this@CardPaymentViewModel))
        }
    }

    fun getPaymentRepository() : PaymentSelectionStore {
        return paymentRepository
    }

    suspend fun loadPaymentMethods() =

        paymentRepository.preparePaymentMethodInfo()

    /**
     * Returns the default payment method option.
     */
    fun getDefaultPaymentMethod(): ApiPaymentMethod {
        return PaymentSelectionStore.getSelectedPaymentMethod()
    }


    private fun markFlowCompleted() {
        flowCompleted = true
    }

    private fun markTokenized() {
        tokenized = true
    }

    private fun markEdenredDetected() {
        // This early return means only the first match posts a submit event, whether the match
        // comes from typing or from tokenization.
        if (edenredDetected) return
        edenredDetected = true
        submitLiveData.postValue(Event(Unit))
    }


    fun resetCheckoutFlowState() {
        Timber.d("=====> resetCheckoutFlowState")
        flowCompleted = false
        tokenized = false
        edenredDetected = false
    }

    private fun onComponentReady(component: PaymentMethodComponent) {
        Timber.d("===> CKO Flow: Ready in CreditCardsFragment - ${component.name.value}")
        readyLiveData.postValue(Event(Unit))
    }

    private fun onCardNumberChanged(component: PaymentMethodComponent) {
        if (edenredDetected) return
        if (!ConfigRepository.isEdenredBinCheckEnabled()) return
        val cardNumber = readCardNumber(component) ?: return
        // Only digits count, and only the first six of them: typing "5314 22" gives "531422",
        // while a prefix of five digits has length 5 and never matches.
        val binAttempt = cardNumber.filter { it.isDigit() }.take(6)
        if (binAttempt.length == 6 && binAttempt == "531422") {
            markEdenredDetected()
        }
    }

    private fun onComponentSubmit(component: PaymentMethodComponent) {
        Timber.d("===> CKO Flow: Submit in CreditCardsFragment - ${component.name.value}")
    }

    private fun onPaymentSuccess(component: PaymentMethodComponent, paymentId: String) {
        Timber.d("===> CKO Flow Success: ${component.name.value}, paymentId: $paymentId")
        // After a BIN match, success is neither recorded nor posted, so isFlowCompleted stays
        // false.
        if (edenredDetected) {
            Timber.i("===> CKO Flow Success ignored because Edenred BIN was detected")
            return
        }
        markFlowCompleted()
        successLiveData.postValue(Event(paymentId))
    }

    private fun onPaymentError(component: PaymentMethodComponent, error: CheckoutError) {
        Timber.d("===> CKO Flow Error: ${error.message}")
        Timber.e(error, "===> CKO Flow Error: ${error.message}")
        markFlowCompleted()
        errorLiveData.postValue(Event("Erreur: ${error.message}"))
    }

    private fun onTokenized(tokenizationResult: TokenizationResult) {
        Timber.d("=====> CKO Flow onTokenized: $tokenizationResult")
        markTokenized()
        val bin = tokenizationResult.cardMetadata?.bin
        Timber.d("=====> CKO Flow onTokenized bin=$bin")
        // Plain and no-break spaces are removed, so a formatted BIN such as "5314 22" still passes
        // startsWith. A longer BIN that begins with the same six digits matches too.
        val normalizedBin = bin?.replace(" ", "")?.replace("\u00A0", "")?.trim()
        if (normalizedBin != null && normalizedBin.isNotBlank() && normalizedBin.startsWith("531422") && ConfigRepository.isEdenredBinCheckEnabled()) {
            markEdenredDetected()
            // Returning here means no token is posted for a matched card, although tokenized has
            // already been set.
            return
        }
        tokenLiveData.postValue(Event(tokenizationResult.data.token))
    }

    fun getComponentCallbacks(): ComponentCallback = componentCallbacks

    // Reads the typed card number from the SDK's internal payment state through reflection.
    private fun readCardNumber(component: PaymentMethodComponent): String? {
        // Every step gives null instead of throwing. A component that is not a card, a missing
        // method or field, or a failed invoke all make onCardNumberChanged skip the check.
        val cardComponent = component as? CardComponent ?: return null
        val paymentOperation = runCatching {
            getPaymentOperationMethod()?.invoke(cardComponent)
        }.getOrNull() ?: return null
        val stateManager = readPaymentStateManager(paymentOperation) ?: return null
        val cardNumberState = runCatching {
            // getCardNumber and getValue are looked up by name on every keystroke, unlike the
            // operation method and the state field, which are cached.
            stateManager.javaClass.methods
                .firstOrNull { method -> method.name == "getCardNumber" && method.parameterCount == 0 }
                ?.invoke(stateManager)
        }.getOrNull() ?: return null
        return runCatching {
            cardNumberState.javaClass.methods
                .firstOrNull { method -> method.name == "getValue" && method.parameterCount == 0 }
                ?.invoke(cardNumberState) as? String
        }.getOrNull()
    }

    private fun readPaymentStateManager(paymentOperation: Any): Any? {
        // The cached field is reused only if it was declared on this exact runtime class.
        // Otherwise the declared fields are scanned by type name, and the match is made accessible
        // and cached. If nothing matches, the function returns null.
        val field = cachedStateField
            ?.takeIf { it.declaringClass == paymentOperation.javaClass }
            ?: paymentOperation.javaClass.declaredFields
                .firstOrNull { declaredField ->
                    declaredField.type.name == paymentStateManagerClassName
                }
                ?.also { declaredField ->
                    declaredField.isAccessible = true
                    cachedStateField = declaredField
                }
                ?: return null
        return runCatching { field.get(paymentOperation) }.getOrNull()
    }

    fun handleCheckoutActivityResult(requestCode: Int, data: String) {
        checkoutComponents?.handleActivityResult(requestCode, data)
    }

    fun isFlowCompleted(): Boolean = flowCompleted

    fun isTokenized(): Boolean = tokenized

    fun onCheckoutCancelled() {
        Timber.d("=====> checkout flow cancelled by user")
        // setValue, unlike postValue, must be called on the main thread.
        cancelLiveData.value = Event(Unit)
    }
    fun clearPaymentMethod() {
        PaymentSelectionStore.setSelectedPaymentMethod(null)
    }

    companion object {
        @Volatile
        private var cachedStateField: Field? = null
        private val paymentStateManagerClassName = "com.garvatro.components.card.ui.manager.PaymentStateManager"

        private fun findPaymentOperationMethod(): Method? =
            CardComponent::class.java.methods.firstOrNull { method ->
                method.name == "getPaymentOperationManager\$card_release" && method.parameterCount == 0
            }


        /**
         * lazy resolves the method once per process. A null result is kept as well, so a lookup
         * that fails is never retried.
         */
        private val paymentOperationMethodLazy = lazy { findPaymentOperationMethod() }
        private fun getPaymentOperationMethod(): Method? = paymentOperationMethodLazy.value
    }
}
