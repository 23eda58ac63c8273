package com.renravia.labellevie.data.repositories

import api.ApiClient
import com.renravia.labellevie.data.models.request.LoginBody
import com.renravia.labellevie.data.models.request.RegisterBody
import com.renravia.labellevie.data.models.request.ResetPasswordBody
import kotlinx.coroutines.flow.Flow
import network.AppPreferences
import preferences.PreferencesProvider
import te.ApiResult
import results.apiResultFlow
import timber.log.Timber

/**
 * The session: the access token the backend gave at login, kept in the app's preferences.
 */
class CacheRepository {

    /** Signs in; the token the backend answers is stored. */
    fun login(email: String, password: String): Flow<ApiResult<String>> =
        apiResultFlow({ ApiClient.authApi.login(LoginBody(email, password)) }) { it.token.also(::saveToken) }

    /** Creates the member and signs them in. */
    fun register(email: String, password: String, firstName: String?, referral: String, isChecked: Boolean): Flow<ApiResult<String>> =
        apiResultFlow({ ApiClient.authApi.register(RegisterBody(email, password, firstName, referral, isChecked)) }) {
            it.token.also(::saveToken)
        }

    /** Ends the session on the backend. */
    fun logout(): Flow<ApiResult<Unit>> = apiResultFlow({ ApiClient.authApi.logout() }) { }

    /** Asks the backend to mail a password reset link. */
    fun resetPassword(email: String): Flow<ApiResult<Unit>> =
        apiResultFlow({ ApiClient.authApi.resetPassword(ResetPasswordBody(email)) }) { }

    companion object {
        private const val KEY_ACCESS_TOKEN = "PREF_ACCESS_TOKEN"
        private var storedToken: String? = null

        /** Reads the stored token (App start). */
        fun initialize() {
            storedToken = PreferencesProvider.sharedPreferences()?.getString(KEY_ACCESS_TOKEN, null)
            Timber.d("=====> CacheRepository initialize hasSession=${hasSession()}")
        }

        /** The token, or "" without a session. */
        val accessToken: String
            get() = storedToken.orEmpty()

        fun token(): String = accessToken

        fun saveToken(token: String) {
            storedToken = token
            AppPreferences.edit { it.putString(KEY_ACCESS_TOKEN, token) }
        }

        fun hasSession(): Boolean = accessToken.isNotEmpty()
        fun hasToken(): Boolean = hasSession()
        fun isSessionValid(): Boolean = hasSession()
        fun isValid(): Boolean = hasSession()
        val isLoggedIn: Boolean
            get() = hasSession()

        /** The store, as the address activity names it, and the member its token belongs to. */
        val store: Companion
            get() = this

        fun currentMember() = MemberRepository.currentMember()

        /** The token store under the name some callers use. */
        val session: Companion
            get() = this

        /** Drops the token and the member it belonged to. */
        fun clearSession() {
            storedToken = null
            AppPreferences.edit { it.remove(KEY_ACCESS_TOKEN) }
            MemberRepository.clear()
        }

        fun clear() = clearSession()

        /** The retailer whose stock the member shops, if not the app's own. */
        var retailerCode: String? = null
    }
}

/** The token store under the other names the repositories use. */
typealias SessionHolder = CacheRepository.Companion
typealias ClientSession = CacheRepository.Companion
typealias TokenStore = CacheRepository.Companion
typealias SessionManager = CacheRepository.Companion
