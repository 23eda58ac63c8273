package com.renravia.labellevie.data.models.response

import com.google.gson.annotations.SerializedName
import com.renravia.labellevie.data.apis.renravia.entities.ApiMarketingOperation
import com.renravia.labellevie.domain.entities.Address

data class ApiAddress(
    val id: Int?,
    val hash: String?,
    @SerializedName("canteen_uuid")
    val canteenUuid: String?,
    @SerializedName("canteen_id")
    val canteenId: String?,
    @SerializedName("profile_address_id")
    val profileAddressId: String?,
    val operation: ApiMarketingOperation?,
    @SerializedName("ecommerce_display_type")
    val ecommerceDisplayType: String? = null,
    @SerializedName("main_alternate")
    val mainAlternate: String? = null,
    val name: String? = null,
    @SerializedName("postal_code")
    val postalCode: String? = null,
    val city: String? = null,
)

fun ApiAddress.map(): Address = Address(
    id = id ?: -1,
    hash = hash,
    canteenUuid = canteenUuid,
    canteenId = canteenId,
    profileAddressId = profileAddressId,
    operation = operation,
    ecommerceDisplayType = ecommerceDisplayType,
    mainAlternate = mainAlternate,
    name = name,
    postalCode = postalCode,
    city = city,
)
