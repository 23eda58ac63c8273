/*
 * Carries an authentication URL and an existing-token flag that Gson parses from snake_case keys.
 */
package com.renravia.labellevie.data.models.response

import com.google.gson.annotations.SerializedName

data class ApiTrProviderAuthLink(
    @SerializedName("authentication_url")
    val authenticationUrl: String = "",
    @SerializedName("has_existing_token")
    val hasExistingToken: Boolean = false
)
