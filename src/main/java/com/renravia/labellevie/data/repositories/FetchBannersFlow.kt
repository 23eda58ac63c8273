/*
 * Loads the banner list into a flow collector. It serves the in-memory cache unless a refresh is
 * forced; otherwise it calls the backend and retries once on a network error or HTTP 429. A
 * successful response is sorted, stored in ConfigRepository's shared cache and emitted. A failure
 * gets a user-facing message, is recorded in Crashlytics as a typed exception and is emitted as an
 * error result. A loading state is emitted only before the network path, never for a cache hit.
 */
package com.renravia.labellevie.data.repositories

import api.ApiClient
import com.renravia.labellevie.App
import com.renravia.labellevie.data.BackendErrorException
import com.renravia.labellevie.data.NetworkErrorException
import com.renravia.labellevie.data.TimeoutNetworkErrorException
import com.renravia.labellevie.data.UnknownErrorException
import com.renravia.labellevie.data.models.response.ApiGeneralError
import com.renravia.labellevie.data.models.response.ApiValidationError
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.domain.entities.Banner
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import monitoring.ApiResult.ApiError
import monitoring.ApiResult.ApiSuccess
import monitoring.JsonParser
import monitoring.safeApiCall
import app.resources.StringRes
import result.ApiResult
import serialization.GsonProvider
import timber.log.Timber

/**
 * Holds only the forceRefresh flag, while every invocation reads and writes the shared
 * ConfigRepository.bannersCache, so all instances see the same cached list.
 */
internal class FetchBannersFlow(
    private val forceRefresh: Boolean
) {
    suspend operator fun invoke(
        collector: FlowCollector<ApiResult<List<Banner>>>
    ) {
        val memCache = ConfigRepository.bannersCache.value
        // A null cache means nothing has been loaded yet, and forceRefresh true bypasses even a
        // filled cache; the return skips the loading emission below.
        if (!forceRefresh && memCache != null) {
            collector.emit(ApiResult(data = memCache, isFromCache = true))
            return
        }

        collector.emit(ApiResult(isLoading = true))
        Timber.d("=====> fetchBanners API CALL")

        // Retry logic for transient like errors
        val maxRetry = 2 // total attempts, including the first call
        var attempt = 1
        var response = safeApiCall(Dispatchers.IO) { ApiClient.authApi.fetchBanners() }

        while (true) {
            val isFailure = response !is ApiSuccess
            val err = (response as? ApiError)
            val shouldRetry = isFailure && (err?.isNetworkError() == true || err?.code == 429)
            // With maxRetry 2, a first call failing with a network error has attempt 1 < 2, so one
            // retry runs after the delay; if that also fails, attempt is 2 and the loop breaks, so
            // at most two calls are made. A non-retryable error such as 500 breaks on the first
            // pass.
            if (!shouldRetry || attempt >= maxRetry) break
            Timber.w("=====> fetchBanners retry due to error (code=${err?.code}) attempt $attempt/$maxRetry")
            attempt++
            delay(500) // fixed delay between attempts
            response = safeApiCall(Dispatchers.IO) { ApiClient.authApi.fetchBanners() }
        }

        when (response) {
            is ApiSuccess -> {
                // sortWith sorts in place, so the mapped list must be mutable; the sorted list is
                // what gets cached, so later cache hits keep this order.
                val banners = response.data.map()
                banners.sortWith(BannerComparator())
                ConfigRepository.bannersCache.value = banners
                collector.emit(ApiResult(banners, isFromCache = true))
            }

            is ApiError -> {
                val errorResponse = ApiResult<List<Banner>>(error = response, isFromCache = true)
                val errorDetail: String

                // Cases are tested in order: network errors (split by timeout), then unknown
                // errors, then any other backend response judged by its HTTP code.
                val exception = when {
                    response.isNetworkError() -> {
                        Timber.d("====> isNetworkError")

                        // When App.context is null the message falls back to an empty string.
                        response.setMessage(App.context?.getString(StringRes.network_error) ?: "")
                        if (response.isTimeout()) {
                            TimeoutNetworkErrorException("dataType:${MutableList::class.java.typeName} -- errorMessage:${response.message}")
                        } else {
                            NetworkErrorException("dataType:${MutableList::class.java.typeName} -- errorMessage:${response.message}")
                        }
                    }

                    response.isUnknown() -> {
                        Timber.d("====> isUnknownError")

                        response.setMessage(App.context?.getString(StringRes.unknown_error) ?: "")
                        UnknownErrorException("dataType:${MutableList::class.java.typeName} -- errorMessage:${response.message}")
                    }

                    else -> {
                        Timber.d("====> ${response.code} ${response.details}")

                        // A 401 marks the session expired and always clears member data, but
                        // clears the cached session only while CacheRepository still reports it
                        // valid.
                        if (response.code == 401) {
                            response.setSessionExpired(true)
                            MemberRepository.clear()
                            if (CacheRepository.isSessionValid()) {
                                Timber.d("====> invalid token detected, clearing session")
                                CacheRepository.clearSession()
                            }
                        }

                        // Prefers the raw error body over errorDetails; if both are null, nothing
                        // is parsed and the generic unknown-error message is set instead.
                        val rawError = response.errorBody() ?: response.errorDetails()
                        val apiError: ApiValidationError? = rawError?.let {
                            JsonParser.fromJson<ApiValidationError>(
                                GsonProvider.gson,
                                it,
                                ApiGeneralError::class.java
                            )
                        }

                        if (apiError != null) {
                            response.apply {
                                // The parsed message replaces the current one only when non-null,
                                // while the field errors are always copied over.
                                apiError.message?.let { setMessage(it) }
                                setErrors(apiError.errors)
                            }
                        } else {
                            response.setMessage(
                                App.context?.getString(StringRes.unknown_error) ?: ""
                            )
                        }

                        // Field errors flattened into the exception message
                        errorDetail = response.fieldErrors()?.map { (k, v) -> "[$k, $v]" }?.joinToString() ?: ""
                        // Each field error entry becomes "[key, value]" and entries are joined
                        // with ", ", so an entry email → invalid appends "[email, invalid]" after
                        // the message.
                        BackendErrorException("dataType:${MutableList::class.java.typeName} -- errorMessage:${response.message}, $errorDetail")
                    }
                }
                // Every error branch produces exactly one exception, which is recorded before the
                // error result is emitted.
                Firebase.crashlytics.recordException(exception)
                Timber.d("====> result=${errorResponse}")
                collector.emit(errorResponse)
            }
        }
    }
}
