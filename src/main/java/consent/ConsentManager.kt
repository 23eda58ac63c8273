package consent

import android.app.Application

/** The consent platform (CMP) as App drives it. */
interface ConsentManager {
    interface Listener {
        fun onInitializeResult(success: Boolean)
    }

    fun reset()
    fun setUser(userHashId: String, params: MutableMap<String, String>)
    fun initialize(application: Application, configuration: MutableMap<String, String>)
}
