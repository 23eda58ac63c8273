/*
 * Runs the real API client against a local backend server. Each test starts a fresh server, points
 * ApiClient at its URL and clears the cached session. It then logs in or fetches, and checks
 * either the decoded member or the parsed error body.
 */
package api

import backend.BackendServer
import com.renravia.labellevie.data.models.request.LoginBody
import com.renravia.labellevie.data.models.response.ApiGeneralError
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.data.repositories.fetchMemberRequest
import json.GsonProvider
import kotlinx.coroutines.runBlocking
import monitoring.JsonParser
import com.renravia.labellevie.data.repositories.CacheRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class ApiClientBackendTest {
    private lateinit var server: BackendServer

    @Before fun start() {
        server = BackendServer.start()
        ApiClient.baseUrl = server.baseUrl
        // Clearing the session keeps a token saved by an earlier test from signing in
        // fetchMemberRequest.
        CacheRepository.clearSession()
    }

    @After fun stop() {
        // ApiClient.baseUrl is shared state, so it is reset before the server stops and no later
        // test reaches a dead server.
        ApiClient.baseUrl = null
        server.stop()
    }

    @Test fun loginThenFetchTheMember() = runBlocking {
        CacheRepository.saveToken(ApiClient.authApi.login(LoginBody("claire.martin@example.com", "Potager2024")).token)
        val member = fetchMemberRequest(false).map()
        assertEquals(101, member.userId)
        assertEquals("Claire Martin", member.fullName())
        assertEquals(3, member.nbOrders)
    }

    @Test fun wrongPasswordAndMissingTokenGiveParsedErrors() = runBlocking {
        assertEquals("E-mail ou mot de passe incorrect.",
            errorMessage(400) { ApiClient.authApi.login(LoginBody("claire.martin@example.com", "wrong-password")) })
        assertEquals("Authentification requise.", errorMessage(401) { fetchMemberRequest(false) })
    }

    /**
     * Runs call and expects it to throw HttpException with the given code. If the call returns,
     * the AssertionError is not caught here and fails the test. Otherwise the error body is
     * decoded as ApiGeneralError and its message is returned.
     */
    private suspend fun errorMessage(code: Int, call: suspend () -> Any): String? = try {
        call()
        throw AssertionError("expected HTTP $code")
    } catch (e: HttpException) {
        assertEquals(code, e.code())
        JsonParser.fromJson(GsonProvider.gson, e.response()!!.errorBody()!!.string(), ApiGeneralError::class.java)?.message
    }
}
