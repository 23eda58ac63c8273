package network

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * Opens the app's preferences store at start and gives read and write access to it.
 */
object AppPreferences {
    private const val PREFERENCES_NAME = "labellevie_preferences"

    /** Null before initialize. */
    var preferences: SharedPreferences? = null
        private set

    fun initialize(application: Application) {
        preferences(application)
    }

    fun preferences(context: Context): SharedPreferences =
        preferences ?: context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .also { preferences = it }

    fun getString(key: String, defaultValue: String): String = preferences?.getString(key, defaultValue) ?: defaultValue

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences?.getBoolean(key, defaultValue) ?: defaultValue

    /** Applies the block's changes; the editor is both the receiver and the argument. */
    fun edit(block: SharedPreferences.Editor.(SharedPreferences.Editor) -> Unit) {
        val editor = preferences?.edit() ?: return
        editor.block(editor)
        editor.apply()
    }
}
