/*
 * Gives the address sheet the member's addresses from AddressRepository's shared state; reload
 * only starts a fetch.
 */
package viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.data.repositories.MemberAddressRepository
import com.renravia.labellevie.domain.entities.Address
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/** The member's addresses for the address sheet; null until the backend answered. */
class AddressListViewModel : ViewModel() {

    fun getAddresses(): StateFlow<List<Address>?> = AddressRepository.addresses

    fun reload() {
        Timber.d("=====> AddressListViewModel reload")
        // The flow is collected with an empty body just to run the request; its results are not
        // read here.
        viewModelScope.launch { MemberAddressRepository().fetchAddresses().collect {} }
    }
}
