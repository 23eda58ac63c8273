/*
 * Holds the checkout's shipping slot state: the selected slot is read from ShippingTimeRepository
 * on demand, and slot lists for an address are fetched and posted as one-shot events.
 */
package shipping

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renravia.labellevie.data.repositories.ShippingTimeRepository
import com.renravia.labellevie.domain.entities.ShippingTime
import events.ConsumableEvent
import kotlinx.coroutines.launch
import results.ApiResult
import timber.log.Timber

/** The checkout's slot: the one chosen, and the slots of the chosen address. */
class ShippingTimeViewModel : ViewModel() {

    /**
     * Read again on each access, so it always reflects the repository and keeps no copy here.
     */
    val selectedShippingTime: ShippingTime? get() = ShippingTimeRepository.getSelectedShippingTime()

    /** Each finished slots request. */
    val shippingTimeEvent = MutableLiveData<ConsumableEvent<ApiResult<List<ShippingTime>>>>()

    /**
     * With no slot selected, both tranquility here and cash below are refused.
     */
    fun isTranquilityAllowed(): Boolean = selectedShippingTime?.isTranquilityAllowed ?: false

    fun isCashAllowed(): Boolean = selectedShippingTime?.isCashAllowed ?: false

    fun fetchShippingTimes(addressId: String) {
        Timber.d("=====> fetchShippingTimes addressId=$addressId")
        viewModelScope.launch {
            // Loading states are dropped; only complete results, successful or failed, reach the
            // event.
            ShippingTimeRepository.fetchShippingTimes(addressId).collect { result ->
                if (result.isComplete) shippingTimeEvent.value = ConsumableEvent(result)
            }
        }
    }
}
