// Stand-in for the AppsFlyer attribution SDK. The registry serves the SDK, but it needs its
// unserved license-verification part at run time; this keeps the members the app calls, records
// what the app sends in memory and reaches no server.
package com.appsflyer

import android.content.Context

class AppsFlyerLib private constructor() {
    var devKey: String? = null
        private set
    var customerUserId: String? = null
        private set
    var started = false
        private set
    var consent: AppsFlyerConsent? = null
        private set
    val additionalData = mutableMapOf<String, Any?>()
    val hashedEmails = mutableListOf<String>()
    val settings = mutableMapOf<String, Boolean>()

    /** Events logged (name, values), in order. */
    val loggedEvents = mutableListOf<Pair<String, Map<String, Any?>?>>()

    fun init(devKey: String, listener: AppsFlyerConversionListener?, context: Context?): AppsFlyerLib {
        this.devKey = devKey
        return this
    }

    /** Starts sending; without init there is no key, and nothing starts. */
    fun start(context: Context?) {
        started = devKey != null
    }

    fun logEvent(context: Context?, eventName: String, eventValues: Map<String, Any?>?) {
        loggedEvents += eventName to eventValues?.toMap()
    }

    fun setCustomerUserId(id: String?) {
        customerUserId = id
    }

    fun setUserEmails(cryptType: AppsFlyerProperties.EmailsCryptType, vararg emails: String) {
        hashedEmails += emails
    }

    fun setCollectIMEI(collect: Boolean) { settings["collectIMEI"] = collect }
    fun setCollectAndroidID(collect: Boolean) { settings["collectAndroidId"] = collect }
    fun setCollectOaid(collect: Boolean) { settings["collectOaid"] = collect }
    fun setDisableAdvertisingIdentifiers(disable: Boolean) { settings["disableAdvertisingIdentifiers"] = disable }

    /** Replaces the data sent with every event. */
    fun setAdditionalData(data: Map<String, Any?>?) {
        additionalData.clear()
        data?.let { additionalData.putAll(it) }
    }

    fun setConsentData(consent: AppsFlyerConsent) {
        this.consent = consent
    }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}

object AppsFlyerProperties {
    enum class EmailsCryptType { NONE, SHA256 }
}

interface AppsFlyerConversionListener {
    fun onConversionDataSuccess(conversionData: MutableMap<String, Any>)
    fun onConversionDataFail(errorMessage: String)
    fun onAppOpenAttribution(conversionData: MutableMap<String, String>)
    fun onAttributionFailure(errorMessage: String)
}

/** The user's GDPR consent as the app hands it to the SDK. */
class AppsFlyerConsent private constructor(val isUserSubjectToGDPR: Boolean, val hasConsentForDataUsage: Boolean, val hasConsentForAdsPersonalization: Boolean) {
    companion object {
        @JvmStatic
        fun forGDPRUser(hasConsentForDataUsage: Boolean, hasConsentForAdsPersonalization: Boolean) =
            AppsFlyerConsent(true, hasConsentForDataUsage, hasConsentForAdsPersonalization)
    }
}
