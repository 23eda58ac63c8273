/*
 * Wraps the reset token and both password fields in one body and returns the auth API's
 * reset-confirm result unchanged.
 */
package com.renravia.labellevie.data.repositories

import api.ApiClient
import com.renravia.labellevie.data.models.request.ResetPasswordConfirmBody

suspend fun resetPasswordConfirm(
    token: String,
    password: String,
    passwordConfirmation: String,
) = ApiClient.authApi().resetPasswordConfirm(
    ResetPasswordConfirmBody(
        token,
        password,
        passwordConfirmation
    )
)
