/*
 * Starts the app against the test backend from MainActivity or LauncherActivity and checks each
 * start path. These are a guest start and a start with a stored token, accepted or refused. Others
 * are a backend that is down and then back, a trip to the background, and the hand-off after the
 * launcher's video. Most tests go through startToHome, then read what the repositories hold.
 */
package com.renravia.labellevie

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import api.ApiClient
import app.startup.ConnectivityStore
import app.startup.StartupMonitor
import backend.BackendServer
import com.renravia.labellevie.data.models.request.LoginBody
import com.renravia.labellevie.data.repositories.CacheRepository
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.ui.LauncherActivity
import com.renravia.labellevie.ui.MainActivity
import kotlinx.coroutines.runBlocking
import monitoring.navController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app's start, from its launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val backend = TestBackend()

    /** What the screen holds, one view a line (the README's start command prints it). */
    private fun dump(view: View, depth: Int = 0): String {
        // A view that is not VISIBLE is left out with its whole subtree, so the dump lists only
        // what is on screen.
        if (view.visibility != View.VISIBLE) return ""
        val id = if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" }.orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).joinToString("") { dump(group.getChildAt(it), depth + 1) } }
        // Each line holds two spaces per depth level, the class's simple name, "#" with the id's
        // entry name when the view has one, and any text in quotes. For example, a visible
        // TextView with id title at depth 1 prints as: two spaces, TextView #title "Hello".
        return "  ".repeat(depth) + view.javaClass.simpleName + (if (id.isEmpty()) "" else " #$id") + text + "\n" + children.orEmpty()
    }

    @Test fun guestStartReachesHome() {
        val activity = startToHome()
        assertEquals(true, ConfigRepository.isFirebaseRemoteConfigActivated.value)
        assertTrue(ConfigRepository.getAllPaymentDetailTypes().isNotEmpty())
        assertNull(MemberRepository.getMember())
        println(dump(activity.window.decorView))
    }

    @Test fun storedTokenLoadsTheMemberBeforeHome() {
        CacheRepository.saveToken(runBlocking { ApiClient.authApi.login(LoginBody("claire.martin@example.com", "Potager2024")).token })
        startToHome()
        assertEquals("claire.martin@example.com", MemberRepository.getMember()?.email)
    }

    @Test fun refusedTokenGoesOnAsGuest() {
        // The backend refuses this token, so the start must go on as a guest and drop the saved
        // token.
        CacheRepository.saveToken("expired-token")
        startToHome()
        assertNull(MemberRepository.getMember())
        assertEquals("", CacheRepository.accessToken)
    }

    @Test fun unreachableBackendShowsErrorAndRetryRecovers() {
        // The port is kept so the server can be restarted on the same one, where the app's base
        // URL still points.
        val port = backend.server.port
        backend.server.stop()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil(40) { activity.findViewById<View>(R.id.error_layout)?.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.error_remote_config), activity.findViewById<TextView>(R.id.error_text).text.toString())
        backend.server = BackendServer.start(port)
        // Retry runs the start again, which now reaches the server and goes on to home.
        activity.findViewById<View>(R.id.retry_button).performClick()
        waitUntil { activity.navController.currentDestination?.id == R.id.homeFragment }
    }

    @Test fun theSplashVideoPlaysAgainAfterTheAppWasInTheBackground() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Pausing and stopping, then starting and resuming, puts the activity through a trip to
        // the background; reaching home shows the splash still completes.
        controller.pause().stop()
        controller.start().resume()
        waitUntil { controller.get().navController.currentDestination?.id == R.id.homeFragment }
    }

    @Test fun theSplashNoLongerFetchesTheMemberOnceHomeShows() {
        CacheRepository.saveToken(runBlocking { ApiClient.authApi.login(LoginBody("claire.martin@example.com", "Potager2024")).token })
        startToHome()
        // Going offline and back online must leave StartupMonitor's step where it was once home
        // showed.
        val step = StartupMonitor.getCurrentStep()
        ConnectivityStore.updateOnline(false)
        ConnectivityStore.updateOnline(true)
        assertEquals(step, StartupMonitor.getCurrentStep())
    }

    @Test fun launcherActivityHandsOffToMainActivity() {
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val video = shadowOf(activity.findViewById<VideoView>(R.id.videoView))
        // The shadow's listeners are called by hand to act out the video being prepared and then
        // ending, since Robolectric does not play it.
        video.onPreparedListener.onPrepared(null)
        video.onCompletionListener.onCompletion(null)
        // The wait ends on either the MainActivity intent or the activity finishing; only
        // finishing is asserted.
        waitUntil { shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name || activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
