package delivery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the DeliverySlotViewModel for the slots of the current canteen ([b2b]) or of the selected address. */
class DeliverySlotViewModelFactory(private val b2b: Boolean) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = DeliverySlotViewModel(b2b) as T
}
