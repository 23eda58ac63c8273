/*
 * Loads the meal-voucher providers from TrProviderRepository and publishes them as a StateFlow.
 * Null means no load has finished yet. An empty list means the load returned none or failed.
 */
package fh

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renravia.labellevie.data.repositories.TrProviderRepository
import com.renravia.labellevie.domain.entities.TrProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/** The meal-voucher providers the member can pay with, each with its auth link; null until loaded. */
class TrProviderViewModel : ViewModel() {

    private val _trProviders = MutableStateFlow<List<TrProvider>?>(null)
    val trProviders: StateFlow<List<TrProvider>?> = _trProviders

    /**
     * Blocks overlapping loads: a call made while one is running returns at once. The flag is
     * cleared only after the result is published.
     */
    private var loading = false

    fun loadTrProviders() {
        if (loading) return
        loading = true
        viewModelScope.launch {
            val providers = runCatching { TrProviderRepository.loadProviders() }
                .onFailure { Timber.e(it, "=====> loadTrProviders failed") }
                .getOrDefault(emptyList())
            Timber.d("=====> loadTrProviders ${providers.map { it.name }}")
            _trProviders.value = providers
            loading = false
        }
    }
}
