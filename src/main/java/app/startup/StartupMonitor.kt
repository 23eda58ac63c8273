/*
 * Keeps the latest startup step and splash visibility in volatile fields and mirrors them into
 * crash reporter custom keys, with elapsed-realtime timestamps. recordStep and setSplashVisible
 * update this state, and reportNonFatal copies it into keys just before recording an exception, at
 * most once per key for the object's lifetime. Every reporter call swallows its exceptions.
 */
package app.startup

import android.os.SystemClock
import app.AppContextHolder
import crash.CrashReporter
import java.util.concurrent.ConcurrentHashMap

/**
 * Records startup breadcrumbs (the last known startup step and whether the splash is visible)
 * into the crash reporter's custom keys, and reports non-fatal startup problems once per key.
 */
object StartupMonitor {

    @Volatile
    private var currentStep: String = "UNKNOWN"

    @Volatile
    private var stepStartTimeMs: Long = 0L

    @Volatile
    private var splashVisible: Boolean = false

    @Volatile
    private var splashVisibleSinceMs: Long = 0L

    private val reportedEvents = ConcurrentHashMap<String, Boolean>()

    fun getCurrentStep(): String = currentStep

    fun getStepAgeMs(): Long {
        val start = stepStartTimeMs
        // Returns -1 until recordStep has run, because the start time is still 0.
        if (start <= 0L) return -1L
        return SystemClock.elapsedRealtime() - start
    }

    fun isSplashVisible(): Boolean = splashVisible

    fun recordStep(step: String) {
        currentStep = step
        stepStartTimeMs = SystemClock.elapsedRealtime()
        // Persist into CrashReporter's custom keys.
        recordValue("startup_step", step)
        recordValue("startup_step_since_elapsed_ms", stepStartTimeMs)
    }

    /**
     * Reports a non-fatal startup problem to the crash reporter as a *one-off* event (dedup by [key]).
     */
    fun reportNonFatal(
        key: String,
        exception: Throwable,
        extraKeys: Map<String, Any?> = emptyMap(),
    ) {
        // putIfAbsent returns null only for the first caller of a key, so concurrent duplicates
        // are dropped; the key stays marked even if reporting below throws, so a failed report is
        // not retried.
        val firstTime = reportedEvents.putIfAbsent(key, true) == null
        if (!firstTime) return

        try {
            recordValue("startup_nonfatal_key", key)
            recordValue("startup_step", currentStep)
            recordValue("startup_step_age_ms", getStepAgeMs())
            recordValue("splash_visible", splashVisible)
            if (splashVisible) {
                // The age is clamped at zero so the key is never negative.
                recordValue("splash_visible_age_ms", (SystemClock.elapsedRealtime() - splashVisibleSinceMs).coerceAtLeast(0L))
            }

            // Extra keys are written after the standard ones, so an extra key with the same name
            // overwrites them.
            extraKeys.forEach { (k, v) -> recordValue(k, v) }

            // Recorded after the keys so the report carries this snapshot of startup state.
            CrashReporter.getInstance(AppContextHolder.context).recordException(exception)
        } catch (_: Exception) {
            // Never crash because monitoring failed.
        }
    }

    private fun recordValue(key: String, value: Any?) {
        try {
            val reporter = CrashReporter.getInstance(AppContextHolder.context)
            when (value) {
                // Null is stored as the text "null", and types without a typed overload fall back
                // to toString.
                null -> reporter.setCustomKey(key, "null")
                is String -> reporter.setCustomKey(key, value)
                is Boolean -> reporter.setCustomKey(key, value)
                is Int -> reporter.setCustomKey(key, value)
                is Long -> reporter.setCustomKey(key, value)
                is Float -> reporter.setCustomKey(key, value)
                is Double -> reporter.setCustomKey(key, value)
                else -> reporter.setCustomKey(key, value.toString())
            }
        } catch (_: Exception) {
            // ignore
        }
    }

    fun setSplashVisible(visible: Boolean) {
        splashVisible = visible
        if (visible) {
            // Hiding the splash keeps the old timestamp, so the since-time recorded below still
            // shows when it was last shown.
            splashVisibleSinceMs = SystemClock.elapsedRealtime()
        }
        recordValue("splash_visible", visible)
        recordValue("splash_visible_since_elapsed_ms", splashVisibleSinceMs)
    }
}
