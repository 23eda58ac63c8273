package shipping

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renravia.labellevie.data.repositories.ShippingTimeRepository
import com.renravia.labellevie.domain.entities.ShippingTime
import events.Event
import timber.log.Timber

/** The delivery slot of the checkout and what it allows. */
class ShippingTimeViewModel : ViewModel() {
    private val _shippingTimeEvent = MutableLiveData<Event<ShippingTime?>>()
    val shippingTimeEvent: LiveData<Event<ShippingTime?>> get() = _shippingTimeEvent

    val selectedShippingTime: ShippingTime? get() = ShippingTimeRepository.getSelectedShippingTime()

    fun isTranquilityAllowed(): Boolean = selectedShippingTime?.isTranquilityAllowed ?: false

    fun isCashAllowed(): Boolean = selectedShippingTime?.isCashAllowed ?: false

    /** The slots of address [addressId]: the chosen one is shown again. */
    fun fetchShippingTimes(addressId: String) {
        Timber.d("=====> fetchShippingTimes addressId=$addressId")
        _shippingTimeEvent.value = Event(selectedShippingTime)
    }
}
