// Stand-in for the Google Places SDK, which the registry does not serve: initialization, keeping
// the API key, and the client over a small place data file; it talks to no Google service.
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

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun createClient(context: Context): com.google.android.libraries.places.api.net.PlacesClient {
        check(isInitialized()) { "Places must be initialized first." }
        return com.google.android.libraries.places.api.net.PlacesClient.load()
    }
}
