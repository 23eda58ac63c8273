package crash

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The crash reporter the app writes its custom keys and non-fatal exceptions to (Crashlytics).
 */
class CrashReporter private constructor(private val crashlytics: FirebaseCrashlytics) {

    fun recordException(throwable: Throwable) = crashlytics.recordException(throwable)

    fun setCustomKey(key: String, value: String) = crashlytics.setCustomKey(key, value)
    fun setCustomKey(key: String, value: Boolean) = crashlytics.setCustomKey(key, value)
    fun setCustomKey(key: String, value: Int) = crashlytics.setCustomKey(key, value)
    fun setCustomKey(key: String, value: Long) = crashlytics.setCustomKey(key, value)
    fun setCustomKey(key: String, value: Float) = crashlytics.setCustomKey(key, value)
    fun setCustomKey(key: String, value: Double) = crashlytics.setCustomKey(key, value)

    companion object {
        /** The context is not needed by Crashlytics; callers pass it when they have one. */
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: Context?): CrashReporter =
            CrashReporter(FirebaseCrashlytics.getInstance())
    }
}
