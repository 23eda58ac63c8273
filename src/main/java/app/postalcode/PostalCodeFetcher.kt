/*
 * Turns a postal-code lookup into a stream of UI states: a loading state first, then one final
 * state carrying either the first matching record or an enriched error. The request runs through
 * safeApiCall on the IO dispatcher, and the ApiResult it returns decides the path. Error results
 * are sorted into unknown, network and backend cases; the last two get a localized message and are
 * reported to Crashlytics as typed exceptions before being emitted. A 401 backend response also
 * clears member data and any cached session before the error state is emitted.
 */
package app.postalcode

import app.resources.StringRes
import com.renravia.labellevie.App
import com.renravia.labellevie.data.BackendErrorException
import com.renravia.labellevie.data.NetworkErrorException
import com.renravia.labellevie.data.TimeoutNetworkErrorException
import com.renravia.labellevie.data.UnknownErrorException
import com.renravia.labellevie.data.models.response.ApiGeneralError
import com.renravia.labellevie.data.models.response.ApiPostalCodeInfo
import com.renravia.labellevie.data.models.response.ApiValidationError
import com.renravia.labellevie.data.repositories.MemberAddressRepository
import com.renravia.labellevie.data.repositories.CacheRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import monitoring.JsonParser
import monitoring.safeApiCall
import state.DataState
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import com.google.firebase.ktx.Firebase
import com.google.firebase.crashlytics.ktx.crashlytics
import json.GsonProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class PostalCodeFetcher() {

    /**
     * Nothing runs until the returned flow is collected, and each collection sends the request
     * again.
     */
    suspend fun fetchPostalCodeInfo(postalCode: String): Flow<DataState<ApiPostalCodeInfo?>> {
        return flow<DataState<ApiPostalCodeInfo?>> {
            emit(DataState(isLoading = true))
            val postalCodeInfo = safeApiCall(Dispatchers.IO) {
                MemberAddressRepository.requestPostalCodeInfo(postalCode)
            }
            when (postalCodeInfo) {
                is monitoring.ApiResult.ApiError -> {
                    val result = DataState<ApiPostalCodeInfo?>(error = postalCodeInfo, isLoading = false, isLoadingFirstTime = true)
                    // An error whose isUnknown() is true is emitted as it is, with no message
                    // change and no report; false, and also a null error, fall through to the
                    // classification below.
                    when(result.error?.isUnknown()) {
                        true -> {
                            emit(result)
                        }
                        else -> {
                            when (result.error?.isNetworkError()) {
                                true -> {
                                    Timber.d("====> isNetworkError")
                                    // The message is overwritten with the localized network text,
                                    // or with an empty string when App.context is null, so any
                                    // server text is not kept.
                                    result.error?.message = App.context?.getString(
                                        StringRes.error_network) ?: ""
                                    // Timeouts are recorded as their own exception type, which
                                    // separates them from other connectivity failures in the crash
                                    // reports; both types carry the data type name and the message
                                    // just set.
                                    val exception = if (result.error?.isTimeout() == true) {
                                        TimeoutNetworkErrorException("dataType:" + ApiPostalCodeInfo::class.java.typeName +
                                                " -- errorMessage:" + result.error?.message)
                                    } else {
                                        NetworkErrorException("dataType:" + ApiPostalCodeInfo::class.java.typeName +
                                                " -- errorMessage:" + result.error?.message)
                                    }

                                    Firebase.crashlytics.recordException(exception)
                                }
                                else -> {
                                    when (result.error?.isUnknown()) {
                                        true -> {
                                            Timber.d("====> isUnknownError")
                                            result.error?.message = App.context?.getString(
                                                StringRes.error_unknown) ?: ""

                                            val exception = UnknownErrorException("dataType:" + ApiPostalCodeInfo::class.java.typeName +
                                                    " -- errorMessage:" + result.error?.message)

                                            Firebase.crashlytics.recordException(exception)
                                        }
                                        else -> {
                                            Timber.d("====> " + result.error?.statusCode + " " + result.error?.responseMessage)

                                            // On 401, flag the token as invalid and clear the stored session.
                                            if (result.error?.statusCode == 401) {
                                                // Member data is cleared on every 401, while
                                                // clearSession runs only when a session is present.
                                                result.error?.tokenInvalid = true
                                                MemberRepository.clear()
                                                if (CacheRepository.hasSession()) {
                                                    Timber.d("====> invalid token detected, clearing session")
                                                    CacheRepository.clearSession()
                                                }
                                            }

                                            // The JSON body is preferred and the raw response body
                                            // is the fallback; if both are null, no parse happens
                                            // and the message takes the unknown-error text below.
                                            val apiGeneralError: ApiValidationError? =
                                                (result.error?.jsonBody ?: result.error?.responseBody)?.let {
                                                    JsonParser.fromJson(
                                                        GsonProvider.gson,
                                                        it,
                                                        ApiGeneralError::class.java)
                                                }
                                            when {
                                                apiGeneralError != null -> {
                                                    // A parsed body without its own message keeps the
                                                    // existing error message, but its errors list always
                                                    // replaces validationErrors, even when that list is
                                                    // null.
                                                    apiGeneralError.message?.let { result.error?.message = it }
                                                    result.error?.validationErrors = apiGeneralError.errors
                                                }
                                                else -> result.error?.message = App.context?.getString(StringRes.error_unknown) ?: ""
                                            }

                                            // Each field error becomes "[key, value]" and the
                                            // entries are joined with ", ", so {zip=required,
                                            // city=empty} gives "[zip, required], [city, empty]";
                                            // a null map yields an empty string.
                                            val errors = result.error?.fieldErrors?.map {
                                                "[${it.key}, ${it.value}]"
                                            }?.joinToString()?.orEmpty() ?: ""

                                            val exception = BackendErrorException("dataType:" + ApiPostalCodeInfo::class.java.typeName +
                                                    " -- errorMessage:" + result.error?.message + ", " + errors)

                                            Firebase.crashlytics.recordException(exception)
                                        }
                                    }
                                }
                            }
                            // Network and backend errors reach this single emit only after their
                            // message has been set and their exception recorded.
                            Timber.d("====> result=${result}")
                            emit(result)
                        }
                    }
                }
                is monitoring.ApiResult.ApiSuccess -> {
                    // Only the first record of the response list is passed on; a null or empty
                    // list emits null in place of a record.
                    emit(DataState<ApiPostalCodeInfo?>(postalCodeInfo.data?.firstOrNull(), isLoading = false, isLoadingFirstTime = true))
                }
            }
        }
    }
}
