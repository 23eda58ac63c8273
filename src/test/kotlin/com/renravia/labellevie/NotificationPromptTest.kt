/*
 * Opens the notification permission prompt by navigation and checks its buttons against Tracker.
 * The first time, the ignore button is hidden and ignoring is not allowed. Tapping continue
 * returns home and makes ignoring allowed, so a second prompt shows the ignore button, and tapping
 * ignore also returns home. The Tracker state set by the first prompt carries over to the second
 * within the same test.
 */
package com.renravia.labellevie

import android.view.View
import com.renravia.labellevie.ui.MainActivity
import monitoring.navController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tracking.Tracker

/** The notification permission prompt: accept and ignore both close it and mark it shown. */
@RunWith(RobolectricTestRunner::class)
class NotificationPromptTest {
    @get:Rule val backend = TestBackend()

    private fun MainActivity.openPrompt(): View {
        navController.navigate(R.id.notificationPermissionFragment)
        // The fragment's view exists only after the navigation is carried out, so the lookup waits
        // instead of reading at once.
        waitUntil { findViewById<View>(R.id.notification_permission_view) != null }
        return findViewById(R.id.notification_permission_view)
    }

    @Test fun acceptClosesThePromptAndTheNextPromptMayBeIgnored() {
        val activity = startToHome()
        val first = activity.openPrompt()
        assertEquals(View.GONE, first.findViewById<View>(R.id.btn_ignore).visibility)
        assertFalse(Tracker.isIgnoreAllowed())
        first.findViewById<View>(R.id.btn_continue).performClick()
        waitUntil { activity.navController.currentDestination?.id == R.id.homeFragment }
        // Accepting is what turns isIgnoreAllowed on; the second prompt's visible ignore button
        // depends on it.
        assertTrue(Tracker.isIgnoreAllowed())

        val second = activity.openPrompt()
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.btn_ignore).visibility)
        second.findViewById<View>(R.id.btn_ignore).performClick()
        waitUntil { activity.navController.currentDestination?.id == R.id.homeFragment }
    }
}
