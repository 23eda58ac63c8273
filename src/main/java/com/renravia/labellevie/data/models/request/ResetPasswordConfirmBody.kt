package com.renravia.labellevie.data.models.request

import com.google.gson.annotations.SerializedName

/** A new password, with the token of the reset link. */
data class ResetPasswordConfirmBody(
    val token: String,
    val password: String,
    @SerializedName("password_confirmation")
    val passwordConfirmation: String,
)
