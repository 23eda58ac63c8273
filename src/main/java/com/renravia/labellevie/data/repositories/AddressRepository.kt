/*
 * Keeps the app's address state: a postal-code search whose results are exposed as Address lists,
 * a work address saved on the device, and the member's delivery addresses with the one selected
 * for the cart. The work address is stored in preferences as JSON, and its marketing operation is
 * stored separately under keys built from the address's identifier. This lets saveLocally recover
 * an operation from an earlier save, or from the member's default shipping address, before
 * writing. Companion state is shared by all instances, and currentAddress is copied into a state
 * flow on each save, each successful read and each getSavedAddress call.
 */
package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.data.apis.renravia.entities.ApiMarketingOperation
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.domain.entities.Address
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import api.ApiClient
import com.renravia.labellevie.domain.entities.Member
import json.GsonProvider
import kotlinx.coroutines.flow.Flow
import postalcode.PostalCodeApi
import results.ApiResult
import results.apiResultFlow
import preferences.PreferenceStore
import timber.log.Timber

/**
 * The scope only hosts the sharing of operationsFlow.
 */
class AddressRepository(
        coroutineScope: CoroutineScope
) {
    private val api = PostalCodeApi()

    /**
     * A null state stays null and an empty list stays empty, so callers can tell no results apart
     * from no matches; the flow runs only while collected and starts at null.
     */
    val operationsFlow: StateFlow<List<Address>?> = api.state()
        .map { addresses ->
            when {
                addresses == null -> null
                addresses.isEmpty() -> emptyList<Address>()
                else -> addresses.map { it.map() }
            }
        }
        .stateIn(coroutineScope, SharingStarted.WhileSubscribed(), null)

    /** Joins the canteen of [canteenUuid]: the member comes back with it as delivery address. */
    fun fetchOperation(canteenUuid: String): Flow<ApiResult<Member>> =
        apiResultFlow({ ApiClient.authApi.joinCanteen(canteenUuid) }) { it.map().also { member -> MemberRepository.member.value = member } }

    suspend fun collectOperation(postalCode: String, operation: String?) {
        // collect() with no action suspends the caller until the observed flow completes,
        // discarding its values; a failed search leaves the last results.
        runCatching { api.observe(postalCode, operation).collect() }.onFailure { Timber.w("====> address search failed: $it") }
    }

    companion object {
        /**
         * Written only by takeUserWorkAddress; outside code sees the read-only view below.
         */
        private val userWorkAddressState = MutableStateFlow<Address?>(null)
        private val userWorkAddress: StateFlow<Address?> = userWorkAddressState.asStateFlow()

        /**
         * Assigned only by readLocalAddress and saveLocally.
         */
        var currentAddress: Address? = null
            private set

        /** Hot or cold may be chosen where the current address is a canteen, which heats the meals. */
        fun isHotChoiceEnabled(): Boolean = currentAddress?.canteenId != null

        /**
         * Tries three sources in order and stops at the first hit: the address's own operation,
         * which is written back; the preferences copy; then the member's default shipping address,
         * used only when it is the same canteen.
         */
        private fun Address?.rehydrateOperation() {
            if (this == null) return
            val operationFromAddress = operation
            if (operationFromAddress != null) {
                persistOperation(operationFromAddress)
                return
            }
            val cachedOperation = readOperationFromPrefs()
            if (cachedOperation != null) {
                Timber.d("====> AddressB2BRepository: operation rehydrated from prefs")
                operation = cachedOperation
                return
            }
            val defaultAddress = MemberSession.currentMember()?.defaultShippingAddress
            val memberOperation = defaultAddress?.operation
            if (defaultAddress != null && memberOperation != null && defaultAddress.isSameCanteen(this)) {
                Timber.d("====> AddressB2BRepository: operation rehydrated from member.defaultShippingAddress")
                operation = memberOperation
                persistOperation(memberOperation)
            }
        }

        private fun Address.readOperationFromPrefs(): ApiMarketingOperation? {
            val key = addressKey() ?: return null
            val endpoint = PreferenceStore.getString(key.endpointPrefsKey(), null)
            // An empty endpoint means nothing was stored, so the whole operation is treated as
            // absent.
            if (endpoint.isEmpty()) return null
            val type = PreferenceStore.getString(key.typePrefsKey(), null).ifEmpty { null }
            val image = PreferenceStore.getString(key.imagePrefsKey(), null).ifEmpty { null }
            val apiKey = PreferenceStore.getString(key.apiKeyPrefsKey(), null).ifEmpty { null }
            val hasB2cOrder = PreferenceStore.getBoolean(key.hasB2cOrderPrefsKey(), false)
            // Only five values are stored, so the two trailing fields always come back null.
            return ApiMarketingOperation(
                endpoint,
                hasB2cOrder,
                image,
                type,
                apiKey,
                null,
                null,
            )
        }

        // Identifier under which an address's operation is stored in preferences.
        private fun Address?.addressKey(): String? {
            if (this == null) return null
            // Uses the first non-null identifier. For example, with no hash and canteenUuid "abc",
            // the endpoint is stored under "user_work_address_operationEndpoint_abc". An id of -1
            // gives no key, so nothing is read or written.
            return hash
                ?: canteenUuid
                ?: canteenId
                ?: profileAddressId
                ?: id.takeUnless { it == -1 }?.toString()
        }

        private fun String.endpointPrefsKey() = "user_work_address_operationEndpoint_$this"

        private fun String.typePrefsKey() = "user_work_address_operationType_$this"

        private fun String.imagePrefsKey() = "user_work_address_operationImage_$this"

        private fun String.hasB2cOrderPrefsKey() = "user_work_address_operationHasB2cOrder_$this"

        private fun String.apiKeyPrefsKey() = "user_work_address_operationApiKey_$this"

        /**
         * Null strings are written as empty ones, and readOperationFromPrefs turns those back into
         * null. A null hasB2cOrder is stored as false.
         */
        private fun Address.persistOperation(operation: ApiMarketingOperation) {
            val key = addressKey() ?: return
            PreferenceStore.edit { prefs ->
                prefs.putString(key.endpointPrefsKey(), operation.endpoint.orEmpty())
                prefs.putString(key.typePrefsKey(), operation.type.orEmpty())
                prefs.putString(key.imagePrefsKey(), operation.image.orEmpty())
                prefs.putBoolean(key.hasB2cOrderPrefsKey(), operation.hasB2cOrder ?: false)
                prefs.putString(key.apiKeyPrefsKey(), operation.apiKey.orEmpty())
            }
        }

        private fun takeUserWorkAddress() {
            userWorkAddressState.value = currentAddress
        }

        /** Forgets the chosen address (a new session). */
        fun clearSelectedAddress() {
            // Leaves the member's address list and the work address untouched.
            selectedAddress.value = null
        }

        fun userWorkAddressFlow(): StateFlow<Address?> {
            return userWorkAddress
        }

        fun getSavedAddress(): Address? {
            // Syncs the flow first, so the returned value always equals currentAddress.
            takeUserWorkAddress()
            return userWorkAddressState.value
        }

        fun getFallbackAddress(): Address? {
            return null
        }

        fun hasAddress(): Boolean {
            return getSavedAddress() != null
        }

        /** The work address stored on this device, which becomes the current one again. */
        fun readLocalAddress(): Address? {
            // With nothing stored, this returns from the method early with the in-memory address
            // and leaves the flow unchanged.
            val json = PreferenceStore.getString("user_work_address", null).ifEmpty { return currentAddress }
            // Malformed JSON yields null and keeps the previous currentAddress.
            return runCatching { GsonProvider.gson.fromJson(json, Address::class.java) }.getOrNull()
                ?.also { currentAddress = it; takeUserWorkAddress() }
        }

        /** The current address, read before a new one replaces it. */
        fun takeAddress(): Address? = currentAddress ?: readLocalAddress()

        // The member's own delivery addresses and the one chosen for the cart.
        val addresses = MutableStateFlow<List<Address>?>(null)
        val selectedAddress = MutableStateFlow<Address?>(null)

        /**
         * A list that was never loaded, or was cleared, reads as empty.
         */
        fun getAddresses(): List<Address> = addresses.value.orEmpty()

        fun getSelectedAddress(): Address? = selectedAddress.value

        fun hasSelectedAddress(): Boolean = selectedAddress.value != null

        fun setSelectedAddress(address: Address) {
            Timber.d("====> setSelectedAddress ${address.toDebugString()}")
            selectedAddress.value = address
        }

        /** A signed-in member orders for delivery, which needs an address. */
        fun isAddressRequired(): Boolean = MemberRepository.isConnected()

        /** Forgets the member's addresses and choice (sign-out). */
        fun clear() {
            // The device work address and currentAddress survive this; only the member's list, the
            // choice and shipping times are reset.
            addresses.value = null
            selectedAddress.value = null
            ShippingTimeRepository.clear()
        }

        fun shouldRefresh(): Boolean {
            return false
        }

        fun saveLocally(address: Address) {
            // The operation must be recovered before serializing, so that the saved JSON carries
            // it.
            address.rehydrateOperation()
            address.operation?.let { address.persistOperation(it) }
            Timber.d("====> saveUserWorkAddressLocally: $address")
            val json = address.toJson()
            PreferenceStore.edit { it.putString("user_work_address", json) }
            currentAddress = address
            // Publishes only after the write, so collectors never see an address that is not yet
            // stored.
            takeUserWorkAddress()
        }
    }
}
