package app.startup

import android.app.Application
import com.google.firebase.crashlytics.FirebaseCrashlytics
import monitoring.getNetworkTransport

/**
 * Writes what the crash reports need to know about this start: version and network transport.
 */
class AppStartupReporter {
    fun report(application: Application) {
        val packageInfo = application.packageManager.getPackageInfo(application.packageName, 0)
        FirebaseCrashlytics.getInstance().setCustomKey("app_version", packageInfo.versionName ?: "")
        FirebaseCrashlytics.getInstance().setCustomKey("network_transport", getNetworkTransport())
        StartupMonitor.recordStep("APP_STARTUP_REPORTED")
    }
}
