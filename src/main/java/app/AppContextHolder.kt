package app

import android.content.Context
import com.renravia.labellevie.App

/**
 * The application context for code that has no Context of its own (StartupMonitor). Null before
 * App.onCreate.
 */
object AppContextHolder {
    val context: Context?
        get() = App.getInstance()?.applicationContext
}
