/*
 * Checks three startup rules under Robolectric. Non-fatal reports are kept once per key. Server
 * dates ending in Z are read as UTC whatever the default time zone. The first-launch flag follows
 * the package's install time.
 */
package app.startup

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renravia.labellevie.App
import com.renravia.labellevie.AppState
import com.renravia.labellevie.data.models.response.ApiEndOfLife
import json.createGson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class StartupRulesTest {

    @Test fun nonFatalIsReportedOncePerKey() {
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Only exceptions recorded after this count are compared, so reports left by other tests
        // in the same process do not matter.
        val before = crashlytics.recordedExceptions.size
        val first = IllegalStateException("first")
        StartupMonitor.reportNonFatal("SPLASH_TEST_KEY", first, mapOf("attempt" to 1))
        StartupMonitor.reportNonFatal("SPLASH_TEST_KEY", IllegalStateException("second"))
        assertEquals(listOf(first), crashlytics.recordedExceptions.drop(before))
        assertEquals("SPLASH_TEST_KEY", crashlytics.customKeys["startup_nonfatal_key"])
        assertEquals(1, crashlytics.customKeys["attempt"])
    }

    @Test fun serverDatesEndingInZAreReadInUtc() {
        val zone = TimeZone.getDefault()
        // Paris is offset from UTC, so a date misread in the local zone would give a different
        // Instant. The finally block restores the zone for the tests that follow.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"))
        try {
            val endOfLife = createGson().fromJson("""{"soft":"2030-06-01T10:00:00.00Z"}""", ApiEndOfLife::class.java)
            assertEquals(Instant.parse("2030-06-01T10:00:00Z"), endOfLife.soft?.toInstant())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test fun firstLaunchFollowsTheInstallTime() {
        val app = App.getInstance()!!
        val installed = app.packageManager.getPackageInfo(app.packageName, 0).firstInstallTime
        assertEquals(installed, AppState.firstLaunchTimestamp)
        // A launch within 48 h of the install counts as the first one.
        assertEquals(System.currentTimeMillis() - installed <= 172_800_000, AppState.isFirstAppLaunch())
    }
}
