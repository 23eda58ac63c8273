/*
 * Loads the member's gift codes from the repository each time loadGiftCodes is called and
 * publishes them through giftCodes().
 */
package com.renravia.labellevie.ui.giftcodes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renravia.labellevie.data.repositories.SecretCodeRepository
import com.renravia.labellevie.domain.entities.GiftCode
import kotlinx.coroutines.launch
import timber.log.Timber

/** The member's gift codes for the gift codes screen; null when the load failed. */
class GiftCodeViewModel : ViewModel() {
    private val giftCodes = MutableLiveData<List<GiftCode>?>()

    fun giftCodes(): LiveData<List<GiftCode>?> = giftCodes

    fun loadGiftCodes() {
        viewModelScope.launch {
            SecretCodeRepository.repository.fetchGiftCodes().collect { result ->
                if (!result.isComplete) return@collect
                Timber.d("=====> loadGiftCodes ${result.data?.size} error=${result.error?.message}")
                // Only completed results reach here; result.data is published as it is, so a
                // completed result without data sets null.
                giftCodes.value = result.data
            }
        }
    }
}
