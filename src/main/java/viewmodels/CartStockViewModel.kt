/*
 * Checks a new delivery address against the cart, then switches to it. fetchAlternateStock reports
 * the stock at the address's main alternate. selectAddress saves the address on the backend,
 * stores its alternates, clears the category cache and refetches the categories. Results go out as
 * one-shot events, and a failure in either path goes to the shared error event. Observers hear
 * finishedEvent before the catalogue reload ends, and categoriesFetchedEvent after it.
 */
package viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.renravia.labellevie.data.models.response.ApiAlternateStock
import com.renravia.labellevie.data.repositories.MemberAddressRepository
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.domain.entities.Address
import events.ConsumableEvent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import monitoring.ApiResult.ApiError
import results.apiResultFlow
import timber.log.Timber

/** The cart against a new delivery address: the stock of its alternate, then the address chosen on the backend. */
class CartStockViewModel : ViewModel() {
    /**
     * Pairs the address with its stock answer, so the observer knows which address was checked.
     */
    private val alternateStockEvent = MutableLiveData<ConsumableEvent<Pair<Address, ApiAlternateStock>>>()
    /**
     * Shared by both paths; it may carry null when a failed result has no error.
     */
    private val errorEvent = MutableLiveData<ConsumableEvent<ApiError?>>()
    private val finishedEvent = MutableLiveData<ConsumableEvent<Boolean>>()
    private val categoriesFetchedEvent = MutableLiveData<ConsumableEvent<Boolean>>()

    fun getAlternateStockEvent(): LiveData<ConsumableEvent<Pair<Address, ApiAlternateStock>>> = alternateStockEvent
    fun getErrorEvent(): LiveData<ConsumableEvent<ApiError?>> = errorEvent
    fun getFinishedEvent(): LiveData<ConsumableEvent<Boolean>> = finishedEvent
    fun getCategoriesFetchedEvent(): LiveData<ConsumableEvent<Boolean>> = categoriesFetchedEvent

    /** What the cart's products would lack at [address]'s main alternate. */
    fun fetchAlternateStock(address: Address) {
        viewModelScope.launch {
            // The identity mapping keeps the raw response; first suspends past the loading state
            // until the complete one.
            val result = apiResultFlow({ ApiClient.authApi.fetchAlternateStock(address.mainAlternate.orEmpty()) }) { it }.first { it.isComplete }
            Timber.d("=====> fetchAlternateStock ${address.mainAlternate} $result")
            // Missing data counts as failure even when error is null, so a complete answer without
            // a body posts a null error.
            result.data?.let { alternateStockEvent.value = ConsumableEvent(address to it) } ?: run { errorEvent.value = ConsumableEvent(result.error) }
        }
    }

    /** The address [addressId] becomes the cart's on the backend; the catalogue is then reloaded for it. */
    fun selectAddress(addressId: String) {
        viewModelScope.launch {
            val result = MemberAddressRepository().saveShippingAddress(addressId).first { it.isComplete }
            // A failed save stops here: no alternates are stored and neither finished nor
            // categories event fires.
            if (!result.isSuccess) {
                errorEvent.value = ConsumableEvent(result.error)
                return@launch
            }
            MemberRepository.saveAlternates(result.data?.alternates)
            finishedEvent.value = ConsumableEvent(true)
            // The cache is cleared before the refetch so that the categories come from the backend
            // for the new alternates.
            CategoryRepository.CategoryCache.clearCache()
            // Waits only for completion, so a failed category fetch still posts
            // categoriesFetchedEvent as true.
            CategoryRepository().fetchCategories().first { it.isComplete }
            categoriesFetchedEvent.value = ConsumableEvent(true)
        }
    }
}
