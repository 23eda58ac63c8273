/*
 * Loads delivery slots for display and records the user's choice. The constructor's b2b flag picks
 * one source at creation: the current B2B address or the member's selected address. Either load
 * returns silently, leaving slots unset, when no address is available. Each result emitted by the
 * repository flow is posted to slots, so observers may see several ApiResult values in turn.
 */
package delivery

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renravia.labellevie.data.entities.DeliverySlot
import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.data.repositories.MemberAddressRepository
import com.renravia.labellevie.data.repositories.CanteenRepository
import core.ApiResult
import kotlinx.coroutines.launch
import timber.log.Timber

class DeliverySlotViewModel(b2b: Boolean) : ViewModel() {

    // region - Properties
    private val repository = CanteenRepository()
    val slots = MutableLiveData<ApiResult<*>>()
    // endregion

    // region - Life cycle
    init {
        if (b2b) {
            loadB2bDeliverySlots()
        } else {
            loadDeliverySlots()
        }
    }
    // endregion

    // region - Internal
    private fun loadB2bDeliverySlots() {
        Timber.d("====> getB2BDeliverySlots()")
        val b2bAddress = AddressRepository.currentAddress ?: return
        Timber.d("====> getB2BDeliverySlots() selectedB2BAddress=${b2bAddress.toDebugString()}")

        val isB2c = b2bAddress.isB2CAddress
        // A B2C address is looked up by its hash, any other by canteen id; a null value is sent as
        // an empty string.
        val id = if (isB2c) b2bAddress.hash else b2bAddress.canteenId
        viewModelScope.launch {
            repository.fetchB2bSlots(id.orEmpty(), isB2c).collect { result ->
                slots.postValue(result)
            }
        }
    }

    private fun loadDeliverySlots() {
        Timber.d("====> getDeliverySlots()")
        val address = MemberAddressRepository.selectedAddress() ?: return
        viewModelScope.launch {
            repository.fetchSlots(address.id.toString()).collect { result ->
                slots.postValue(result)
            }
        }
    }
    // endregion

    // region - API
    fun selectSlot(deliverySlot: DeliverySlot) {
        repository.select(deliverySlot)
    }
    // endregion
}
