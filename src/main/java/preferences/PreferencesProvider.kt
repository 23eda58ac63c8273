package preferences

import android.content.SharedPreferences
import com.renravia.labellevie.App
import network.AppPreferences

/**
 * The app's SharedPreferences, or null before App.onCreate.
 */
object PreferencesProvider {
    fun sharedPreferences(): SharedPreferences? = App.getInstance()?.let { AppPreferences.preferences(it) }
}
