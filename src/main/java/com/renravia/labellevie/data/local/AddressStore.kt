package com.renravia.labellevie.data.local

import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.domain.entities.Address

/** The member's addresses as the address activity reads them. */
object AddressStore {
    val cache: AddressStore get() = this

    fun hasShippingAddress(): Boolean = AddressRepository.hasSelectedAddress()

    fun all(): List<Address> = AddressRepository.getAddresses()
}
