package payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import events.Event
import models.ProviderType
import timber.log.Timber

/** How the member pays the current order: card, Google Pay or a meal-voucher provider. */
enum class PaymentMethod {
    CREDIT_CARD,
    GOOGLE_PAY,
    TR_DIGITAL_EDENRED,
    TR_DIGITAL_PAYGREEN_BIMPLY,
    TR_DIGITAL_PAYGREEN_RESTOFLASH,
    TR_DIGITAL_PAYGREEN_UP,
    TR_DIGITAL_PAYGREEN_SWILE,
    TR_DIGITAL_PAYGREEN_SODEXO,
}

/** The payment choice the activity's screens share, and the provider auth page to open. */
class PaymentViewModel : ViewModel() {

    private val _paymentMethod = MutableLiveData<PaymentMethod?>()
    val paymentMethod: LiveData<PaymentMethod?> = _paymentMethod

    private val _providerType = MutableLiveData<ProviderType?>()
    val providerType: LiveData<ProviderType?> = _providerType

    private val _authenticationUrl = MutableLiveData<Event<String>>()
    /** A meal-voucher provider's auth page to open. */
    val authenticationUrl: LiveData<Event<String>> = _authenticationUrl

    fun setPaymentMethod(paymentMethod: PaymentMethod) {
        Timber.d("=====> setPaymentMethod $paymentMethod")
        _paymentMethod.value = paymentMethod
    }

    fun selectPaymentMethod(paymentMethod: PaymentMethod) = setPaymentMethod(paymentMethod)

    fun setProviderType(providerType: ProviderType) {
        _providerType.value = providerType
    }

    fun setTrProvider(providerType: ProviderType) = setProviderType(providerType)

    fun setAuthenticationUrl(url: String?) {
        Timber.d("=====> setAuthenticationUrl $url")
        if (!url.isNullOrBlank()) _authenticationUrl.value = Event(url)
    }

    fun openTrAuthLink(url: String) = setAuthenticationUrl(url)
}
