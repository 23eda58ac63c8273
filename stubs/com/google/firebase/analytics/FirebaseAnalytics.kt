// Stand-in for the Firebase Analytics SDK, which the registry does not serve. It sends nothing:
// it keeps the consent, the collection switch and the logged events in memory.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    enum class ConsentType { ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    enum class ConsentStatus { GRANTED, DENIED }

    private val consent = mutableMapOf<ConsentType, ConsentStatus>()
    private var collectionEnabled = true
    private val events = mutableListOf<Pair<String, Bundle>>()

    /** Events logged while collection was on, oldest first, each with a copy of its parameters. */
    val loggedEvents: List<Pair<String, Bundle>>
        get() = synchronized(this) { events.toList() }

    @Synchronized
    fun setConsent(consentSettings: Map<ConsentType, ConsentStatus>) {
        consent.putAll(consentSettings)
    }

    @Synchronized
    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    /** Dropped while collection is off or analytics storage is denied. */
    @Synchronized
    fun logEvent(name: String, params: Bundle?) {
        if (!collectionEnabled || consent[ConsentType.ANALYTICS_STORAGE] == ConsentStatus.DENIED) return
        events += name to (params?.let { Bundle(it) } ?: Bundle())
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
