package com.renravia.labellevie.domain.entities

import com.renravia.labellevie.data.apis.renravia.entities.ApiMarketingOperation
import json.GsonProvider

/**
 * id is -1 when the address has none.
 */
data class Address(
    val id: Int = -1,
    val hash: String? = null,
    val canteenUuid: String? = null,
    val canteenId: String? = null,
    val profileAddressId: String? = null,
    var operation: ApiMarketingOperation? = null,
    val ecommerceDisplayType: String? = null,
    val mainAlternate: String? = null,
    val name: String? = null,
    val postalCode: String? = null,
    val city: String? = null,
) {
    /** The address on one line, as the order's summary shows it. */
    override fun toString(): String = toString(1)

    /** The address on [lines] lines: its name, then postal code and city. */
    fun toString(lines: Int): String {
        val place = listOfNotNull(postalCode, city).joinToString(" ")
        return listOfNotNull(name, place.ifBlank { null }).joinToString(if (lines > 1) "\n" else ", ")
    }

    /**
     * Compares canteen uuids when both have one, else canteen ids; addresses without either are
     * never the same canteen.
     */
    fun isSameCanteen(other: Address?): Boolean {
        if (other == null) return false
        if (canteenUuid != null && other.canteenUuid != null) return canteenUuid == other.canteenUuid
        return canteenId != null && canteenId == other.canteenId
    }

    fun toJson(): String = GsonProvider.gson.toJson(this)
}
