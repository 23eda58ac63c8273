package com.renravia.labellevie.data.models.request

import com.google.gson.annotations.SerializedName

/** An address as the form saves it. */
data class ApiAddressBody(
    val name: String,
    val street: String,
    @SerializedName("postal_code")
    val postalCode: String,
    val city: String,
)

/** The delivery address chosen: one of the member's by id, or a delivery point by hash. */
data class ApiShippingAddressBody(
    @SerializedName("address_id")
    val addressId: Int?,
    val hash: String?,
)
