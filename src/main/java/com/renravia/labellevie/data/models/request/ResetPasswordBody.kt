/*
 * A request body holding only an email address, which is required.
 */
package com.renravia.labellevie.data.models.request

data class ResetPasswordBody(
    val email: String,
)
