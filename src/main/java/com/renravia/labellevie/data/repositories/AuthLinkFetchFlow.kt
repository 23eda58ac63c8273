/*
 * Emits a loading marker, then runs the provider auth-link request on the IO dispatcher and emits
 * one finished result. A failure is sorted, in this order, into a network error (timeout or not),
 * an unknown error or a backend error. Each branch rewrites the error message and builds a
 * matching exception, which is recorded before the error result is emitted. A backend 401 also
 * clears the member session and any valid held session. The response body is parsed for a server
 * message and field errors.
 */
package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.App
import com.renravia.labellevie.data.BackendErrorException
import com.renravia.labellevie.data.NetworkErrorException
import com.renravia.labellevie.data.TimeoutNetworkErrorException
import com.renravia.labellevie.data.UnknownErrorException
import com.renravia.labellevie.data.models.response.ApiGeneralError
import com.renravia.labellevie.data.models.response.ApiTrProviderAuthLink
import com.renravia.labellevie.data.models.response.ApiValidationError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import monitoring.JsonParser
import monitoring.ApiResult as NetworkResult
import monitoring.safeApiCall
import app.resources.StringRes
import results.ApiResult
import serialization.GsonProvider
import timber.log.Timber

internal suspend fun FlowCollector<ApiResult<ApiTrProviderAuthLink?>>.authLinkFetchFlow(
    providerName: String
) {
    // The loading marker comes first, and FilteringFlow consumers drop it, so they see only the
    // result that follows.
    emit(ApiResult(loading = true))

    val safeCall = safeApiCall(Dispatchers.IO) {
        fetchProviderAuthLink(providerName)
    }
    when (safeCall) {
        is NetworkResult.ApiError -> {
            val dataType = ApiTrProviderAuthLink::class.java.typeName
            val result = ApiResult<ApiTrProviderAuthLink?>(
                error = safeCall, loading = false, completed = true
            )
            // Each of the three branches below assigns this before it is recorded.
            var exception: Exception? = null
            // Network errors are checked before unknown ones, and a null flag counts as false.
            if (safeCall.isNetworkError == true) {
                Timber.d("====> isNetworkError")
                if (result.error != null) {
                    result.error!!.message = App.appContext?.getString(StringRes.networkError) ?: ""
                }
                // A timeout flag of true picks the timeout exception, while null or false gives
                // the general network exception.
                exception = if (result.error != null && result.error!!.isTimeout == true) {
                    TimeoutNetworkErrorException(
                        "dataType:$dataType -- errorMessage:${result.error?.message}"
                    )
                } else {
                    NetworkErrorException(
                        "dataType:$dataType -- errorMessage:${result.error?.message}"
                    )
                }
            } else if (safeCall.isUnknownError == true) {
                Timber.d("====> isUnknownError")
                if (result.error != null) {
                    result.error!!.message = App.appContext?.getString(StringRes.unknownError) ?: ""
                }
                exception = UnknownErrorException(
                    "dataType:$dataType -- errorMessage:${result.error?.message}"
                )
            } else {
                Timber.d("====> ${safeCall.statusCode} ${safeCall.requestInfo}")
                // Only status 401 clears credentials, and other statuses such as 500 go straight
                // to body parsing.
                if (safeCall.statusCode == 401) {
                    result.error?.invalidateToken = true
                    MemberRepository.session.clear()
                    val session = SessionHolder.session
                    if (session.isValid()) {
                        Timber.d("====> invalid token detected, clearing session")
                        session.clear()
                    }
                }
                var apiError: ApiValidationError? = null
                // The body is preferred, the fallback body is used only when the body is null, and
                // if both are null nothing is parsed.
                val jsonObj = safeCall.body ?: safeCall.fallbackBody
                if (jsonObj != null) {
                    apiError = JsonParser.parse(
                        GsonProvider.gson, jsonObj, ApiGeneralError::class.java
                    )
                }
                if (apiError != null) {
                    apiError.message?.let { result.error?.message = it }
                    result.error?.errors = apiError.errors
                } else {
                    // With nothing parsed, even a backend response gets the localized
                    // unknown-error text.
                    if (result.error != null) {
                        result.error!!.message = App.appContext?.getString(StringRes.unknownError) ?: ""
                    }
                }
                // Each entry becomes "[key, value]" and entries are joined with ", ", so two
                // entries give "[a, x], [b, y]", and null errors give an empty string.
                val allErrors =
                    result.error?.errors?.map { "[${it.key}, ${it.value}]" }?.joinToString() ?: ""
                exception = BackendErrorException(
                    "dataType:$dataType -- errorMessage:${result.error?.message}, $allErrors"
                )
            }
            // Every error branch reaches this call before its result is emitted.
            dm.CrashReporter.getInstance(wm.AppContextHolder.context).recordException(exception)
            Timber.d("====> result=$result")
            emit(result)
        }

        is NetworkResult.ApiSuccess<*> -> {
            // The success data is cast to a non-null ApiTrProviderAuthLink, so any other value,
            // including null, throws here.
            val link = safeCall.data as ApiTrProviderAuthLink
            emit(ApiResult(data = link, loading = false, completed = true))
        }
    }
}
