package com.renravia.labellevie.data.models.response

import com.google.gson.annotations.SerializedName

/** The cart's products an alternate lacks (none left) or has fewer of than the cart holds. */
data class ApiAlternateStock(
    @SerializedName("not_available")
    val notAvailable: List<String>?,
    @SerializedName("partially_available")
    val partiallyAvailable: List<String>?,
)
