package com.renravia.labellevie

import android.os.Looper
import api.ApiClient
import backend.BackendServer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.ui.MainActivity
import monitoring.navController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var server: BackendServer

    @Before fun start() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        server = BackendServer.start()
        ApiClient.baseUrl = server.baseUrl
        FirebaseRemoteConfig.configUrl = server.baseUrl + "api/v1/config"
    }

    @After fun stop() = server.stop()

    private fun waitUntil(seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
        assertTrue("condition not reached in ${seconds}s", condition())
    }

    @Test fun guestStartReachesHome() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { ConfigRepository.isFirebaseRemoteConfigActivated.value == true }
        assertEquals(true, ConfigRepository.bootstrapConfig != null)
        waitUntil { activity.navController.currentDestination?.id == R.id.homeFragment }
    }
}
