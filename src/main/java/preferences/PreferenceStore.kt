/*
 * Reads and writes the app's preferences through AppPreferences, and falls back to the caller's
 * default when the store or the value is missing.
 */
package preferences

import android.content.SharedPreferences
import network.AppPreferences

/** The app's preferences, read with non-null defaults. */
object PreferenceStore {
    /**
     * With no preferences object and a null default, the result is "" rather than null.
     */
    fun getString(key: String, defaultValue: String?): String =
        AppPreferences.preferences?.getString(key, defaultValue) ?: defaultValue.orEmpty()

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = AppPreferences.getBoolean(key, defaultValue)

    fun edit(block: (SharedPreferences.Editor) -> Unit) = AppPreferences.edit { block(it) }

    /**
     * Goes through edit, so it behaves as every other write does.
     */
    fun remove(key: String) = edit { it.remove(key) }
}
