/*
 * Fetches the bootstrap configuration as a cold flow that ends after one emitted ApiResult,
 * whether the fetch succeeds or finally fails. Each pass calls the config API on the IO dispatcher
 * through safeApiCall. A success is mapped, stored in ConfigRepository and emitted. A network
 * error or a 429 gets one retry; any other error, or a failed retry, is given a user-facing
 * message, recorded to Crashlytics as an exception and emitted. A 401 also clears the stored token
 * and any active session.
 */
package com.renravia.labellevie.data.repositories

import android.content.SharedPreferences
import com.renravia.labellevie.App
import com.renravia.labellevie.data.BackendErrorException
import com.renravia.labellevie.data.NetworkErrorException
import com.renravia.labellevie.data.TimeoutNetworkErrorException
import com.renravia.labellevie.data.UnknownErrorException
import com.renravia.labellevie.data.models.response.ApiGeneralError
import com.renravia.labellevie.data.models.response.ApiValidationError
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.domain.entities.BootstrapConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import monitoring.ApiResult.ApiError
import monitoring.ApiResult.ApiSuccess
import monitoring.JsonParser
import monitoring.safeApiCall
import network.AppPreferences
import com.renravia.labellevie.R
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import resource.ApiResult
import serialization.GsonProvider
import timber.log.Timber

/**
 * Invoking the instance only builds the flow; the request runs when the flow is collected, and
 * each collection repeats it.
 */
class FetchBootstrapConfigFlow {
    operator fun invoke(): Flow<ApiResult> = flow {
        Timber.d("=====> fetchBootstrapConfig API CALL")
        // With maxAttempts at 2 and attempt starting at 1, the request runs at most twice: the
        // first network error or 429 raises attempt to 2 and retries, and a second such failure is
        // reported because 2 < 2 is false.
        val maxAttempts = 2
        var attempt = 1

        while (true) {
            val result = safeApiCall(Dispatchers.IO) {
                val configApi = ConfigApi(App.appContext())
                configApi.getBootstrapConfig()
            }
            when (result) {
                is ApiSuccess -> {
                    val config = map(result.data)
                    // The mapped config is stored on ConfigRepository before it is emitted, so
                    // collectors reacting to the emission can already read it there.
                    ConfigRepository.bootstrapConfig = config
                    AppPreferences.edit { editor: SharedPreferences.Editor -> ignoreEditor(editor) }
                    emit(ApiResult(config, null, false, true))
                    break
                }
                is ApiError -> {
                    // Retry on network error or HTTP 429
                    if (result.isNetworkError || (result.code ?: -1) == 429) {
                        if (attempt < maxAttempts) {
                            Timber.w("=====> fetchBootstrapConfig retry due to error (code=${result.code ?: -1}) attempt $attempt/$maxAttempts")
                            attempt++
                            delay(500L)
                            // continue skips the error reporting below, so a retried attempt emits
                            // nothing.
                            continue
                        }
                    }

                    val apiResult = ApiResult(null, result, false, true)
                    // Each branch below assigns exactly one exception, and that exception is
                    // recorded to Crashlytics after the branches.
                    val exception: Exception
                    if (result.isNetworkError) {
                        Timber.d("====> isNetworkError")
                        result.message = App.appContext()?.getString(R.string.error_network) ?: ""
                        // Network errors are split by isTimeout, so timeouts are reported as their
                        // own exception type.
                        exception = if (result.isTimeout) {
                            TimeoutNetworkErrorException("dataType:" + BootstrapConfig::class.java.typeName + " -- errorMessage:" + result.message)
                        } else {
                            NetworkErrorException("dataType:" + BootstrapConfig::class.java.typeName + " -- errorMessage:" + result.message)
                        }
                    } else if (result.isUnknownError) {
                        Timber.d("====> isUnknownError")
                        result.message = App.appContext()?.getString(R.string.error_unknown) ?: ""
                        exception = UnknownErrorException("dataType:" + BootstrapConfig::class.java.typeName + " -- errorMessage:" + result.message)
                    } else {
                        Timber.d("====> ${result.code} ${result.statusMessage}")
                        // A 401 marks the error as unauthorized and drops the stored token; the
                        // session is cleared only when one exists.
                        if (result.code == 401) {
                            result.isUnauthorized = true
                            TokenStore.clear()
                            if (SessionManager.hasSession()) {
                                Timber.d("====> invalid token detected, clearing session")
                                SessionManager.clearSession()
                            }
                        }

                        var apiValidationError: ApiValidationError? = null
                        var errorMsg = ""
                        // The parsed body is preferred and the raw body is the fallback; with
                        // neither, parsing is skipped and the generic unknown-error message is
                        // used.
                        val bodyError: Any? = result.body ?: result.rawBody
                        if (bodyError != null) {
                            // The body is read as ApiGeneralError into an ApiValidationError
                            // variable, so its message and field errors can replace the generic
                            // ones.
                            apiValidationError = JsonParser.fromJson(GsonProvider.get(), bodyError, ApiGeneralError::class.java)
                        }
                        if (bodyError != null && apiValidationError != null) {
                            // A null message in the body leaves result.message unchanged.
                            apiValidationError.message?.let { result.message = it }
                            result.errors = apiValidationError.errors
                        } else {
                            result.message = App.appContext()?.getString(R.string.error_unknown) ?: ""
                        }
                        // Field errors are joined for the report as "[key, value]" pairs, e.g. "[A,
                        // 1], [B, 2]". With no errors this is an empty string.
                        errorMsg = result.errors?.map { error -> "[" + error.key + ", " + error.value + "]" }
                            ?.joinToString()
                            ?: ""
                        // The report joins the type name, the message and the field errors, e.g.
                        // "dataType:com.renravia.labellevie.domain.entities.BootstrapConfig --
                        // errorMessage:Invalid, [A, 1]".
                        exception = BackendErrorException("dataType:" + BootstrapConfig::class.java.typeName + " -- errorMessage:" + result.message + ", " + errorMsg)
                    }
                    Firebase.crashlytics.recordException(exception)
                    Timber.d("====> result=$apiResult")
                    emit(apiResult)
                    break
                }
            }
        }
    }

    // No-op editor callback
    private fun ignoreEditor(editor: SharedPreferences.Editor) {
    }
}
