package com.renravia.labellevie.ui.pages.addressB2B

import androidx.navigation.NavDirections
import com.renravia.labellevie.domain.entities.Address
import com.renravia.labellevie.ui.pages.address.list.AddressListDirections

/** To an address's details: the address form, where the member completes it as a new address of theirs. */
object AddressDetailsNavigation {
    fun actionToAddressDetails(address: Address, isFromB2B: Boolean): NavDirections =
        AddressListDirections.toAddressForm(address, isNewAddress = isFromB2B)
}
