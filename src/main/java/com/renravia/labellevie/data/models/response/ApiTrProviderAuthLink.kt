package com.renravia.labellevie.data.models.response

import wn.c_2

/**
 * Defaults apply when constructed without arguments: empty URL, no existing token.
 */
data class ApiTrProviderAuthLink(
    @c_2("authentication_url")
    val authenticationUrl: String = "",
    @c_2("has_existing_token")
    val hasExistingToken: Boolean = false
)
