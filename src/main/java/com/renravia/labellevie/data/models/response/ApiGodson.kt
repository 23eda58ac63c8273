package com.renravia.labellevie.data.models.response

import com.google.gson.annotations.SerializedName

/** A member who signed up with the member's referral code. */
data class ApiGodson(
    @SerializedName("first_name")
    val firstName: String?,
    @SerializedName("last_name")
    val lastName: String?,
    @SerializedName("nb_orders")
    val nbOrders: Int?,
)
