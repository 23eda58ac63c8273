package app.addressselection

import com.renravia.labellevie.domain.entities.Address

/** The address search's filter chips. */
enum class AddressFilter { ALL, KIOSK, B2B, HOME }

/** A row of the address search's list. */
sealed class ListItem

/** An address; mine marks the current address pinned on top. */
data class AddressItem(val address: Address, val mine: Boolean = false) : ListItem()

data class HeaderItem(val title: String) : ListItem()
