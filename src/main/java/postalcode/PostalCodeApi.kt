package postalcode

import api.ApiClient
import com.renravia.labellevie.data.models.response.ApiAddress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow

/**
 * The backend's address search (postal_codes/find). The last answer is kept in [state]: null
 * before any search.
 */
class PostalCodeApi {
    private val results = MutableStateFlow<List<ApiAddress>?>(null)

    fun state(): StateFlow<List<ApiAddress>?> = results

    /** Searches every type of address. */
    suspend fun fetch(query: String): List<ApiAddress> = search(query, null)

    /** Searches addresses of one type; the flow emits the answer once. */
    fun observe(query: String, type: String?): Flow<List<ApiAddress>> = flow { emit(search(query, type)) }

    private suspend fun search(query: String, type: String?): List<ApiAddress> =
        ApiClient.authApi.findAddresses(query, type).also { results.value = it }
}
