/*
 * Loads the member list and sends a loading Resource to the collector, then one final Resource,
 * with no retry. A successful response is mapped and stored in MemberRepository.members before it
 * is emitted. An error is classified and given a user-facing message, recorded as an exception
 * with Crashlytics, and then emitted.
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

suspend fun FlowCollector<Resource<List<Member>>>.fetchMembers() {

    // Loading state before the request
    emit(Resource(isLoading = true))

    val result = safeApiCall(Dispatchers.IO) {
        fetchMembersRequest()
    }

    when (result) {
        is ApiResult.ApiSuccess -> {
            val members = result.data.map()
            // Storing the list triggers no sync marking or provider invalidation.
            MemberRepository.members.value = members
            emit(Resource(members, isLoading = false, isDone = true))
        }

        is ApiResult.ApiError -> {
            val resource = Resource<List<Member>>(
                error = result,
                isLoading = false,
                isDone = true
            )

            var errorMessage = ""
            val exception: Exception

            // Checks run in order: network (timeout or not), then unknown, then backend. A null
            // context yields an empty message.
            if (resource.error?.isNetworkError() == true) {
                Timber.d("====> isNetworkError")
                errorMessage = App.context()?.getString(StringRes.networkError) ?: ""
                resource.error?.setMessage(errorMessage)
                exception = if (resource.error?.isTimeout() == true) {
                    // List::class.java resolves to the raw java.util.List interface. Every
                    // exception here is therefore labelled with that name, not with the element
                    // type.
                    TimeoutNetworkErrorException(
                        "dataType:${List::class.java.typeName} -- errorMessage:${resource.error?.message()}"
                    )
                } else {
                    NetworkErrorException(
                        "dataType:${List::class.java.typeName} -- errorMessage:${resource.error?.message()}"
                    )
                }
            } else if (resource.error?.isUnknownError() == true) {
                Timber.d("====> isUnknownError")
                errorMessage = App.context()?.getString(StringRes.unknownError) ?: ""
                resource.error?.setMessage(errorMessage)
                exception = UnknownErrorException(
                    "dataType:${List::class.java.typeName} -- errorMessage:${resource.error?.message()}"
                )
            } else {
                Timber.d("====> ${resource.error?.code()} ${resource.error?.detail()}")

                // On a 401 the error is marked unauthorized and the member cache is cleared. The
                // session is cleared only if a token exists.
                if (resource.error?.code() == 401) {
                    resource.error?.setUnauthorized(true)
                    MemberRepository.clearCache()
                    if (SessionHolder.hasToken()) {
                        Timber.d("====> invalid token detected, clearing session")
                        SessionHolder.clear()
                    }
                }

                // rawBody is preferred, and errorBody is consulted only when rawBody is null. A
                // null result skips parsing, so errorGeneric stays null.
                val errorBody = resource.error?.rawBody() ?: resource.error?.errorBody()
                val errorGeneric = errorBody?.let {
                    JsonParser.fromJson(GsonProvider.gson, it, ApiGeneralError::class.java)
                }

                // A null parsed message keeps the current message, but errors are still replaced.
                // A failed or skipped parse falls back to the unknown-error text.
                if (errorGeneric != null) {
                    errorGeneric.message?.let { resource.error?.setMessage(it) }
                    resource.error?.setErrors(errorGeneric.errors)
                } else {
                    errorMessage = App.context()?.getString(StringRes.unknownError) ?: ""
                    resource.error?.setMessage(errorMessage)
                }

                // This is cleared so the suffix lists only field errors, each as "[key, value]"
                // joined by ", ". With no field errors, the exception text ends in ", " after the
                // message.
                errorMessage = ""

                resource.error?.fieldErrors()?.let { fieldErrors ->
                    errorMessage = fieldErrors.entries
                        .map { "[${it.key}, ${it.value}]" }
                        .joinToString()
                }

                exception = BackendErrorException("dataType:${List::class.java.typeName} -- errorMessage:${resource.error?.message()}, $errorMessage")
            }

            // Report the exception
            Firebase.crashlytics.recordException(exception)

            Timber.d("====> result=$resource")

            // The error is emitted only after recordException has been called, so every failure is
            // reported before collectors receive it.
            emit(resource)
        }
    }
}
