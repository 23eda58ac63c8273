package cmp

import android.app.Application
import consent.ConsentManager
import network.AppPreferences

/**
 * The consent manager App builds on its consent path. No consent platform SDK is in this build:
 * it keeps the user and the configuration in the app's preferences and answers the initialization
 * as failed, so App goes on without consent banners.
 */
class ConsentManagerImpl(private val listener: ConsentManager.Listener) : ConsentManager {

    override fun reset() {
        AppPreferences.edit { it.remove(KEY_USER) }
    }

    override fun setUser(userHashId: String, params: MutableMap<String, String>) {
        AppPreferences.edit { it.putString(KEY_USER, userHashId) }
    }

    override fun initialize(application: Application, configuration: MutableMap<String, String>) {
        AppPreferences.initialize(application)
        listener.onInitializeResult(false)
    }

    private companion object {
        const val KEY_USER = "PREF_CMP_USER"
    }
}
