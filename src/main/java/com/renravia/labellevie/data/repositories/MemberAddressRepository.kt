package com.renravia.labellevie.data.repositories

import api.ApiClient
import com.renravia.labellevie.data.models.request.ApiAddressBody
import com.renravia.labellevie.data.models.request.ApiShippingAddressBody
import com.renravia.labellevie.data.models.response.ApiPostalCodeInfo
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.domain.entities.Address
import com.renravia.labellevie.domain.entities.Member
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import results.ApiResult
import results.apiResultFlow

/** The member's addresses on the backend: list, save, and the delivery address. */
class MemberAddressRepository {

    /** The member's addresses, kept in AddressRepository. */
    fun fetchAddresses(): Flow<ApiResult<List<Address>>> =
        apiResultFlow({ ApiClient.authApi.fetchAddresses() }) { list -> list.map { it.map() } }
            .onEach { result -> result.data?.let { AddressRepository.addresses.value = it } }

    /** Adds the address (id -1) or updates it. */
    fun saveAddress(address: Address): Flow<ApiResult<Address>> {
        val body = ApiAddressBody(address.name.orEmpty(), address.street.orEmpty(), address.postalCode.orEmpty(), address.city.orEmpty())
        return apiResultFlow({
            if (address.id == -1) ApiClient.authApi.addAddress(body) else ApiClient.authApi.updateAddress(address.id, body)
        }) { it.map() }
    }

    /** The address becomes the member's (and the cart's) delivery address. */
    fun saveB2CAddress(address: Address): Flow<ApiResult<Member>> =
        apiResultFlow({
            ApiClient.authApi.saveShippingAddress(ApiShippingAddressBody(address.id.takeIf { address.isRegularAddress }, address.hash))
        }) { it.map().also { member -> MemberRepository.member.value = member } }

    /** The member's address [addressId] becomes their (and the cart's) delivery address. */
    fun saveShippingAddress(addressId: String): Flow<ApiResult<Member>> =
        apiResultFlow({ ApiClient.authApi.saveShippingAddress(ApiShippingAddressBody(addressId.toInt(), null)) }) {
            it.map().also { member -> MemberRepository.member.value = member }
        }

    companion object {
        /** The selected delivery address. */
        fun selectedAddress(): Address? = AddressRepository.getSelectedAddress()

        suspend fun requestPostalCodeInfo(postalCode: String): List<ApiPostalCodeInfo> =
            ApiClient.authApi.fetchPostalCodeInfo(postalCode)
    }
}
