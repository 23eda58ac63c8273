package preferences

import android.content.SharedPreferences
import network.MonitoringInitializer

/** The app's preferences, read with non-null defaults. */
object PreferenceStore {
    fun getString(key: String, defaultValue: String?): String =
        MonitoringInitializer.preferences?.getString(key, defaultValue) ?: defaultValue.orEmpty()

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = MonitoringInitializer.getBoolean(key, defaultValue)

    fun edit(block: (SharedPreferences.Editor) -> Unit) = MonitoringInitializer.edit { block(it) }

    fun remove(key: String) = edit { it.remove(key) }
}
