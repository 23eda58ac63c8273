/*
 * Runs B2B address searches and exposes their results as a StateFlow owned by a repository given
 * this view model's scope.
 */
package viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.domain.entities.Address
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The B2B address search: canteens and cafeterias matching the query. */
class AddressSearchViewModel : ViewModel() {
    private val repository = AddressRepository(viewModelScope)

    val addresses: StateFlow<List<Address>?> = repository.operationsFlow

    fun search(query: String) {
        // Each query goes out with the fixed type filter "cantine,cafet"; results arrive through
        // addresses, not a return value.
        viewModelScope.launch { repository.collectOperation(query, "cantine,cafet") }
    }
}
