package monitoring

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Reports a failed backend call to the crash reporter. */
object ErrorReporter {
    fun report(exception: retrofit2.HttpException) {
        FirebaseCrashlytics.getInstance().recordException(exception)
    }
}
