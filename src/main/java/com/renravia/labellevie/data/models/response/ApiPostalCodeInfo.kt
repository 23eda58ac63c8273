package com.renravia.labellevie.data.models.response

import com.google.gson.annotations.SerializedName

/** What the backend knows of a postal code: its city, and whether (from which alternate) it is delivered. */
data class ApiPostalCodeInfo(
    @SerializedName("postal_code")
    val postalCode: String?,
    val city: String?,
    val alternate: String?,
    @SerializedName("is_delivered")
    val isDelivered: Boolean?,
)
