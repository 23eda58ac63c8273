package com.renravia.labellevie.domain.entities

import com.renravia.labellevie.data.apis.renravia.entities.ApiMarketingOperation
import com.renravia.labellevie.data.repositories.AddressRepository
import json.GsonProvider

/**
 * id is -1 when the address has none. ecommerceDisplayType names the kind of delivery point:
 * "b2c" (home), "cantine", "cafet", "kiosk".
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
    val street: String? = null,
    val postalCode: String? = null,
    val city: String? = null,
    /** The promo code (user token) that goes with delivering here; "" for none. */
    val promoCode: String = "",
) {
    /** The address on one line, as the order's summary shows it. */
    override fun toString(): String = toString(3).replace("\n", ", ")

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

    /** The member's own address (from their profile). */
    val isRegularAddress: Boolean get() = profileAddressId != null
    val isB2CAddress: Boolean get() = ecommerceDisplayType == "b2c"
    val isKiosk: Boolean get() = ecommerceDisplayType == "kiosk"
    val isCanteen: Boolean get() = ecommerceDisplayType == "cantine"
    val isCafet: Boolean get() = ecommerceDisplayType == "cafet"
    val isB2BAddress: Boolean get() = isCanteen || isCafet

    /** The alternates (delivery points) that serve this address, the main one first. */
    val alternates: List<String> get() = listOfNotNull(mainAlternate)

    val isAlreadyInUserAddresses: Boolean get() = AddressRepository.getAddresses().any { it.id == id }

    /** A home delivery point without a street cannot be delivered to as it is. */
    val isMissingDeliveryInfo: Boolean get() = street.isNullOrBlank()

    val typeLabelForChangeAddressConfirmDialog: String
        get() = when {
            isKiosk -> "ce kiosque"
            isCanteen -> "cette cantine"
            isCafet -> "cette cafétéria"
            else -> "cette adresse"
        }

    /** The member's delivery address. */
    val isShippingAddress: Boolean get() = AddressRepository.getSelectedAddress()?.id == id

    fun isSameMainAlternate(other: Address): Boolean = mainAlternate == other.mainAlternate

    fun isSameEcommerceDisplayType(other: Address): Boolean = ecommerceDisplayType == other.ecommerceDisplayType

    /** The address on [lines] lines at most: name, then street, then postal code and city. */
    fun toString(lines: Int): String =
        listOfNotNull(name, street, listOfNotNull(postalCode, city).joinToString(" ").ifBlank { null })
            .take(lines.coerceAtLeast(1)).joinToString("\n")

    fun toDebugString(): String = "Address(id=$id, type=$ecommerceDisplayType, hash=$hash, canteenId=$canteenId)"
}
