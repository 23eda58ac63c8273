package com.renravia.labellevie.data.apis.renravia.entities

import com.google.gson.annotations.SerializedName

/**
 * The marketing operation of a work address (canteen). ApiAddressOperation is its older form,
 * without the catalogue key.
 */
data class ApiMarketingOperation(
    val endpoint: String?,
    @SerializedName("has_b2c_order")
    val hasB2cOrder: Boolean?,
    val image: String?,
    val type: String?,
    @SerializedName("api_key")
    val apiKey: String?,
    val name: String?,
    val description: String?,
)
