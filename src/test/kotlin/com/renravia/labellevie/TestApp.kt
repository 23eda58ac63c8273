package com.renravia.labellevie

import android.os.Looper
import api.ApiClient
import backend.BackendServer
import cart.CartRepository
import com.garvatro.components.core.CheckoutComponentsFactory
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.ui.MainActivity
import monitoring.navController
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The backend stand-in on a free local port, with the app pointed at it, for one test. */
class TestBackend : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        // The app's singletons outlive a test in Robolectric; a new process starts without a
        // member or a device cart.
        MemberRepository.clear()
        CartRepository.clear()
        AppState.dialogShown = false
        AppState.justRegistered = false
        server = BackendServer.start()
        ApiClient.baseUrl = server.baseUrl
        FirebaseRemoteConfig.configUrl = server.baseUrl + "api/v1/config"
        CheckoutComponentsFactory.apiUrl = server.baseUrl + "checkout/"
        // App was created before this rule, when no (or a stopped) server was named: its values
        // are fetched from this one before the test starts the app's screens.
        val fetch = FirebaseRemoteConfig.getInstance().fetchAndActivate()
        val end = System.currentTimeMillis() + 10_000
        while (!fetch.isComplete && System.currentTimeMillis() < end) Thread.sleep(10)
    }

    override fun after() = server.stop()
}

/** Runs the main looper (and lets the app's threads work) until [condition] holds. */
fun waitUntil(seconds: Int = 20, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(20)
    }
    assertTrue("condition not reached in ${seconds}s", condition())
}

/** Starts the launcher activity and plays the splash to its end, until home shows. */
fun startToHome(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitUntil { activity.navController.currentDestination?.id == R.id.homeFragment }
    return activity
}
