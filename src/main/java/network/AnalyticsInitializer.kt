package network

import android.app.Application
import app.startup.StartupMonitor

/** First step of analytics at start, before AppStartupReporter. */
object AnalyticsInitializer {
    fun initialize(application: Application) {
        StartupMonitor.recordStep("ANALYTICS_INIT")
    }
}
