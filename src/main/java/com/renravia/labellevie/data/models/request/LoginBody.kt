/*
 * The request body with an email and a password, both required.
 */
package com.renravia.labellevie.data.models.request

data class LoginBody(
    val email: String,
    val password: String,
)
