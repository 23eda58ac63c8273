package com.renravia.labellevie.ui.pages.address.list

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renravia.labellevie.R
import com.renravia.labellevie.domain.entities.Address

/** From the address sheet to the address form. */
object AddressListDirections {

    fun addAddress(addressType: String?): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.addressFormFragment
        override val arguments: Bundle = Bundle().apply {
            putString("addressType", addressType)
            putBoolean("isNewAddress", true)
        }
    }

    /** The form for [address]; a new address is added, else the address is updated. */
    fun toAddressForm(address: Address, isNewAddress: Boolean): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.addressFormFragment
        override val arguments: Bundle = Bundle().apply {
            putString("address", address.toJson())
            putBoolean("isNewAddress", isNewAddress)
        }
    }
}
