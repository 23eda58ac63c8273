// Stand-in for the Google Places SDK, which the registry does not serve: initialization only,
// keeping the API key; it talks to no Google service.
package com.google.android.libraries.places.api

import android.content.Context

object Places {

    private var apiKey: String? = null

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun initialize(context: Context, apiKey: String) {
        require(apiKey.isNotEmpty()) { "API Key must not be null or empty" }
        this.apiKey = apiKey
    }

    @JvmStatic
    fun isInitialized(): Boolean = apiKey != null
}
