/*
 * Exercises sign-in, registration, password reset, logout and the member settings calls against
 * the server that the TestBackend rule runs. Some tests go through the login screen's views,
 * others through the activity's authViewModel. Results come back as LiveData holding one-shot
 * events. A test polls until a value is present, then consumes it, and it recognises a second
 * result by waiting for an event that is not yet consumed. Other checks call the API client or
 * repository functions directly inside runBlocking, where a refused request surfaces as a retrofit
 * HttpException carrying its status code.
 */
package com.renravia.labellevie

import android.view.View
import android.widget.EditText
import android.widget.TextView
import api.ApiClient
import app.resources.AppDirections
import com.appsflyer.AppsFlyerLib
import com.renravia.labellevie.data.models.request.LoginBody
import com.renravia.labellevie.data.repositories.CacheRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.data.repositories.resetPasswordConfirm
import com.renravia.labellevie.ui.MainActivity
import kotlinx.coroutines.runBlocking
import monitoring.navController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** Login, registration, password reset, logout and member settings, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    @get:Rule val backend = TestBackend()

    /**
     * Fills both login fields and taps the button. The outcome is asynchronous, so callers then
     * wait for either the error label or the home destination.
     */
    private fun MainActivity.loginThroughTheScreen(email: String, password: String) {
        findViewById<EditText>(R.id.login_email).setText(email)
        findViewById<EditText>(R.id.login_password).setText(password)
        findViewById<View>(R.id.login_button).performClick()
    }

    private fun MainActivity.openLogin() {
        // Navigates to the login destination with toLogin(false, null). The wait covers the
        // fragment inflating its fields.
        navController.navigate(AppDirections.toLogin(false, null))
        waitUntil { findViewById<View>(R.id.login_email) != null }
    }

    @Test fun loginScreenRefusesAWrongPasswordThenSignsInAndGoesBack() {
        val activity = startToHome()
        activity.openLogin()
        activity.loginThroughTheScreen("claire.martin@example.com", "wrong-password")
        // A wrong password must keep the user on the login screen, with the error label visible
        // and showing this exact message.
        waitUntil { activity.findViewById<TextView>(R.id.login_error).visibility == View.VISIBLE }
        assertEquals("E-mail ou mot de passe incorrect.", activity.findViewById<TextView>(R.id.login_error).text.toString())

        activity.loginThroughTheScreen("claire.martin@example.com", "Potager2024")
        // A correct login must return to home, cache member 101 and a non-empty access token, and
        // record an af_login event.
        waitUntil { activity.navController.currentDestination?.id == R.id.homeFragment }
        assertEquals(101, MemberRepository.getMember()?.userId)
        assertTrue(CacheRepository.accessToken.isNotEmpty())
        assertTrue(AppsFlyerLib.getInstance().loggedEvents.any { it.first == "af_login" })
    }

    @Test fun registrationCreatesTheMemberAndTracksItOnce() {
        val session = startToHome().authViewModel
        session.register("nina.petit@example.com", "Jardin2024", "Nina", "", true)
        // A consume() result of null marks a successful registration, and the same call marks the
        // event as consumed.
        waitUntil { session.getRegisterResult().value != null }
        assertNull(session.getRegisterResult().value!!.consume())
        // The sign-up event is counted before and after fetchMe. The test expects exactly one
        // more, and AppState.justRegistered back to false afterwards.
        val leads = { AppsFlyerLib.getInstance().loggedEvents.count { it.first == "estimate_confirmed" } }
        val before = leads()
        session.fetchMe()
        waitUntil { session.getMeFetchedEvent().value?.peekContent() == true }
        assertEquals("nina.petit@example.com", MemberRepository.getMember()?.email)
        assertEquals(before + 1, leads())
        assertFalse(AppState.justRegistered)

        session.register("claire.martin@example.com", "Abc", null, "", false)
        // Waits for a fresh, unconsumed event, because the earlier consumed result is still the
        // LiveData value until the new one arrives.
        waitUntil { session.getRegisterResult().value?.hasBeenConsumed() == false }
        val message = session.getRegisterResult().value!!.consume()!!
        // Both errors, the existing account and the password shorter than 8 characters, must
        // appear in one message. The message also serves as the assertion text if the check fails.
        assertTrue(message, message.contains("Un compte existe déjà") && message.contains("au moins 8 caractères"))
    }

    @Test fun passwordResetSetsANewPassword() {
        val session = startToHome().authViewModel
        session.resetPassword("inconnu@example.com")
        waitUntil { session.getResetPasswordResult().value != null }
        // An unknown address must yield false. A known one yields true, and the server records a
        // reset token keyed by that address. getValue throws if no token was recorded.
        assertEquals(false, session.getResetPasswordResult().value!!.consume())
        session.resetPassword("lucas.martin@example.com")
        waitUntil { session.getResetPasswordResult().value?.hasBeenConsumed() == false }
        assertEquals(true, session.getResetPasswordResult().value!!.consume())

        val token = backend.server.sentResetTokens.getValue("lucas.martin@example.com")
        // A new password and confirmation that differ must be refused with 422. Only after that is
        // the matching pair sent with the same token.
        val mismatch = runCatching { runBlocking { resetPasswordConfirm(token, "Pommier2025", "Pommier2026") } }.exceptionOrNull()
        assertEquals(422, (mismatch as HttpException).code())
        runBlocking { resetPasswordConfirm(token, "Pommier2025", "Pommier2025") }
        // A direct API login with the new password must return a token, which proves the reset
        // took effect.
        assertTrue(runBlocking { ApiClient.authApi.login(LoginBody("lucas.martin@example.com", "Pommier2025")) }.token.isNotEmpty())
    }

    @Test fun logoutEndsTheSessionAndTheAppGoesOnAsAGuest() {
        val activity = startToHome()
        val session = activity.authViewModel
        session.login("equipe@labellevie.example", "Cuisine2024")
        waitUntil { CacheRepository.accessToken.isNotEmpty() }
        // The settings calls are started only after the login has stored a token.
        session.fetchDefaultAlternate()
        waitUntil { session.getDefaultAlternateResult().value != null }
        assertEquals(true, session.getDefaultAlternateResult().value!!.consume())
        session.updateReplaceAllowed(true)
        // The safe cast yields null while the state is not yet an ApiResult, so polling continues
        // until the result reports isComplete.
        waitUntil { (session.getReplaceAllowedState().value as? results.ApiResult<*>)?.isComplete == true }
        assertEquals(201, MemberRepository.getMember()?.userId)

        // The token is kept so it can be put back after logout. A 401 for that same token then
        // shows the server ended the session, not only that the app forgot it.
        val token = CacheRepository.accessToken
        session.logout()
        waitUntil { session.getLogoutResult().value != null }
        assertEquals("", CacheRepository.accessToken)
        assertNull(MemberRepository.getMember())
        CacheRepository.saveToken(token)
        val refused = runCatching { runBlocking { ApiClient.authApi.fetchMember(false) } }.exceptionOrNull()
        assertEquals(401, (refused as HttpException).code())
    }

    @Test fun loginWithTheBackendDownShowsTheNetworkError() {
        val activity = startToHome()
        activity.openLogin()
        // Stopping the server while the login screen is open makes the click's request fail at the
        // network level. The label must then show the generic network error string.
        backend.server.stop()
        activity.loginThroughTheScreen("claire.martin@example.com", "Potager2024")
        waitUntil { activity.findViewById<TextView>(R.id.login_error).visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.error_network), activity.findViewById<TextView>(R.id.login_error).text.toString())
    }
}
