package com.renravia.labellevie.data.models.response

/**
 * Answer of login and register: the session token sent back as "Authorization: token <token>".
 */
data class ApiAuthToken(
    val token: String
)
