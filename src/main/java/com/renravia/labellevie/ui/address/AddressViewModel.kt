/*
 * Runs the address activity's backend calls in viewModelScope and reports their outcomes as
 * one-shot events that screens observe. Each call waits for the first complete result of its
 * repository flow. Saving and selecting both go through choose, which stores the shipping address
 * remotely and then in the shared AddressRepository. Errors of every call go to the single message
 * event.
 */
package com.renravia.labellevie.ui.address

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.data.repositories.MemberAddressRepository
import com.renravia.labellevie.domain.entities.Address
import events.ConsumableEvent
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import monitoring.ApiResult.ApiError

/** The address activity's work: the member's addresses, an address added or chosen, the errors. */
class AddressViewModel : ViewModel() {
    /**
     * Each LiveData below is fed only from this class; screens see them read-only through the
     * getters.
     */
    private val repository = MemberAddressRepository()
    private val added = MutableLiveData<ConsumableEvent<Address>>()
    private val updated = MutableLiveData<ConsumableEvent<Address>>()
    private val deleted = MutableLiveData<ConsumableEvent<Address>>()
    private val message = MutableLiveData<ConsumableEvent<ApiError>>()

    fun addressAddedEvent(): LiveData<ConsumableEvent<Address>> = added
    fun addressUpdatedEvent(): LiveData<ConsumableEvent<Address>> = updated
    fun addressDeletedEvent(): LiveData<ConsumableEvent<Address>> = deleted
    fun messageEvent(): LiveData<ConsumableEvent<ApiError>> = message

    /** The member's addresses, once the backend answered. */
    fun addresses(): LiveData<List<Address>?> {
        // Each call starts a new fetch; its error becomes a message, and its data reaches the
        // screen only through the shared AddressRepository flow.
        viewModelScope.launch { repository.fetchAddresses().first { it.isComplete }.error?.let { message.value = ConsumableEvent(it) } }
        // Nulls are skipped, so observers get nothing until a list exists.
        return AddressRepository.addresses.filterNotNull().asLiveData()
    }

    /** Saves a new address; the member's first one becomes their delivery address. */
    fun add(address: Address) {
        viewModelScope.launch {
            val saved = repository.saveAddress(address).first { it.isComplete }
            // Without data the error is posted and the address is neither selected nor announced.
            val newAddress = saved.data ?: return@launch run { message.value = ConsumableEvent(saved.error!!) }
            // The selection comes before the refetch, so the list fetched next already reflects a
            // first address made the delivery one.
            if (!AddressRepository.hasSelectedAddress()) choose(newAddress)
            repository.fetchAddresses().first { it.isComplete }
            // Announced only after the refetch, so observers that read the shared list see the new
            // address in it.
            added.value = ConsumableEvent(newAddress)
        }
    }

    /** The address becomes the member's delivery address. */
    fun select(address: Address) {
        viewModelScope.launch { if (choose(address)) updated.value = ConsumableEvent(address) }
    }

    /**
     * Saves the shipping address remotely and, only when no error came back, as the selected one
     * locally; true on success.
     */
    private suspend fun choose(address: Address): Boolean {
        val result = repository.saveShippingAddress(address.id.toString()).first { it.isComplete }
        result.error?.let { message.value = ConsumableEvent(it) } ?: AddressRepository.setSelectedAddress(address)
        return result.isSuccess
    }
}
