/*
 * Loads the current member and sends a loading Resource to the collector, then one final Resource.
 * The request runs through safeApiCall on the IO dispatcher. A network error is retried once, and
 * any other result ends the call. On success the member and its alternates are stored in
 * MemberRepository, and sync state may be marked dirty. On failure the error is classified and
 * given a message, an exception is recorded with Crashlytics, and the error Resource is emitted.
 */
package com.renravia.labellevie.data.repositories

import app.resources.StringRes
import com.renravia.labellevie.App
import com.renravia.labellevie.data.BackendErrorException
import com.renravia.labellevie.data.NetworkErrorException
import com.renravia.labellevie.data.TimeoutNetworkErrorException
import com.renravia.labellevie.data.UnknownErrorException
import com.renravia.labellevie.data.models.response.ApiGeneralError
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.domain.entities.Member
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import monitoring.ApiResult
import monitoring.JsonParser
import monitoring.safeApiCall
import state.Resource
import timber.log.Timber

suspend fun FlowCollector<Resource<Member>>.fetchMember(fetchParents: Boolean, forceRefresh: Boolean) {
    // This counts total requests, not extra retries. Attempt starts at 1, so a network error on
    // attempt 1 raises it to 2 and sends a second request. A network error on attempt 2 then
    // fails, because 2 < 2 is false.
    val maxRetries = 2

    // Loading state before the request
    emit(Resource(isLoading = true))

    var attempt = 1

    do {
        val result = safeApiCall(Dispatchers.IO) {
            fetchMemberRequest(fetchParents)
        }

        when (result) {
            is ApiResult.ApiSuccess -> {
                val member = result.data.map()
                // This must be read before the assignment below. Once the value is set, later
                // calls see non-null and skip markDirty and invalidate unless forceRefresh is
                // true.
                val isFirstFetchOfMember = MemberRepository.member.value == null
                MemberRepository.member.value = member
                MemberRepository.saveAlternates(member.alternates)

                Timber.d("=====> fetchMember isFirstFetchOfMember=$isFirstFetchOfMember")

                if (isFirstFetchOfMember || forceRefresh) {
                    MemberSync.markDirty()
                    TrProviderRepository.invalidate()
                }

                emit(Resource(member, isLoading = false, isDone = true))
                return
            }

            is ApiResult.ApiError -> {
                // In a do-while, continue jumps to the while check. That check passes, because
                // right after the increment attempt is at most maxRetries.
                if (result.isNetworkError() && attempt < maxRetries) {
                    // Retry due to network error
                    Timber.w("=====> fetchMember retry due to network error (attempt $attempt/$maxRetries)")
                    attempt++
                    continue
                } else {
                    val resource = Resource<Member>(
                        error = result,
                        isLoading = false,
                        isDone = true
                    )

                    var errorMessage = ""
                    val exception: Exception

                    // Errors are checked in a fixed order: network (split by timeout), then
                    // unknown, then everything else as a backend error. A null context leaves the
                    // message empty.
                    if (resource.error?.isNetworkError() == true) {
                        Timber.d("====> isNetworkError")
                        errorMessage = App.context()?.getString(StringRes.networkError) ?: ""
                        resource.error?.setMessage(errorMessage)
                        exception = if (resource.error?.isTimeout() == true) {
                            TimeoutNetworkErrorException(
                                "dataType:${Member::class.java.typeName} -- errorMessage:${resource.error?.message()}"
                            )
                        } else {
                            NetworkErrorException(
                                "dataType:${Member::class.java.typeName} -- errorMessage:${resource.error?.message()}"
                            )
                        }
                    } else if (resource.error?.isUnknownError() == true) {
                        Timber.d("====> isUnknownError")
                        errorMessage = App.context()?.getString(StringRes.unknownError) ?: ""
                        resource.error?.setMessage(errorMessage)
                        exception = UnknownErrorException(
                            "dataType:${Member::class.java.typeName} -- errorMessage:${resource.error?.message()}"
                        )
                    } else {
                        Timber.d("====> ${resource.error?.code()} ${resource.error?.detail()}")

                        // A 401 marks the error as unauthorized and drops cached member data. The
                        // session is cleared only when a token is held.
                        if (resource.error?.code() == 401) {
                            resource.error?.setUnauthorized(true)
                            MemberRepository.clearCache()
                            if (SessionHolder.hasToken()) {
                                Timber.d("====> invalid token detected, clearing session")
                                SessionHolder.clear()
                            }
                        }

                        // rawBody takes precedence, and errorBody is used only when rawBody is
                        // null. If both are null, parsing is skipped.
                        val errorBody = resource.error?.rawBody() ?: resource.error?.errorBody()
                        val errorGeneric = errorBody?.let {
                            JsonParser.fromJson(GsonProvider.gson, it, ApiGeneralError::class.java)
                        }

                        // If the parsed body has a null message, the error keeps its current
                        // message but its errors are still replaced. A missing or unparseable body
                        // falls back to the localized unknown-error text.
                        if (errorGeneric != null) {
                            errorGeneric.message?.let { resource.error?.setMessage(it) }
                            resource.error?.setErrors(errorGeneric.errors)
                        } else {
                            errorMessage = App.context()?.getString(StringRes.unknownError) ?: ""
                            resource.error?.setMessage(errorMessage)
                        }

                        // This reset keeps the localized text out of the exception suffix, which
                        // carries only field errors. For example, one entry with key email and
                        // value v yields "[email, v]".
                        errorMessage = ""

                        resource.error?.fieldErrors()?.let { fieldErrors ->
                            errorMessage = fieldErrors.entries
                                .map { "[${it.key}, ${it.value}]" }
                                .joinToString()
                        }

                        exception = BackendErrorException("dataType:${Member::class.java.typeName} -- errorMessage:${resource.error?.message()}, $errorMessage")
                    }

                    // Report the exception
                    Firebase.crashlytics.recordException(exception)

                    Timber.d("====> result=$resource")

                    emit(resource)
                    return
                }
            }
        }
    } while (attempt <= maxRetries)
}
