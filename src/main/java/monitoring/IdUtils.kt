package monitoring

import network.AppPreferences
import preferences.PreferencesProvider
import java.util.UUID

/**
 * The install id: a UUID made on first use and kept in the app's preferences. The user id header
 * and the crash reports carry it.
 */
object IdUtils {
    private const val KEY_UUID = "PREF_INSTALL_UUID"
    private var uuid: String? = null

    fun get(): String = uuid
        ?: (PreferencesProvider.sharedPreferences()?.getString(KEY_UUID, null)
            ?: UUID.randomUUID().toString().also { id -> AppPreferences.edit { it.putString(KEY_UUID, id) } })
            .also { uuid = it }

    fun userId(): String = get()

    fun getUuid(): String = get()
}
