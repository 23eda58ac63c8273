package com.renravia.labellevie.data.models.request

import com.google.gson.annotations.SerializedName

/**
 * referralCode is the sponsor's code, "" without one; newsletter is the sign-up box.
 */
data class RegisterBody(
    val email: String,
    val password: String,
    @SerializedName("first_name")
    val firstName: String?,
    @SerializedName("referral_code")
    val referralCode: String,
    val newsletter: Boolean,
)
