package results

import app.resources.StringRes
import com.renravia.labellevie.App
import com.renravia.labellevie.data.models.response.ApiGeneralError
import json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import monitoring.ApiResult.ApiError
import monitoring.ApiResult.ApiSuccess
import monitoring.JsonParser
import monitoring.safeApiCall

/**
 * One backend call as a request state: loading, then complete with the answer mapped by [map], or
 * with the error, whose message is the one in the error body (or the network / unknown error text).
 */
fun <T : Any, R> apiResultFlow(call: suspend () -> T, map: (T) -> R): Flow<ApiResult<R>> = flow {
    emit(ApiResult(loading = true))
    when (val result = safeApiCall(Dispatchers.IO) { call() }) {
        is ApiSuccess -> emit(ApiResult(loading = false, completed = true, data = map(result.data)))
        is ApiError -> {
            val parsed = result.body?.let { JsonParser.fromJson(GsonProvider.gson, it, ApiGeneralError::class.java) }
            result.errors = parsed?.errors?.takeIf { it.isNotEmpty() }
            result.message = parsed?.message?.trim()
                ?: App.getContext()?.getString(if (result.isNetworkError) StringRes.networkError else StringRes.unknownError)
            if (result.code == 401) result.isUnauthorized = true
            emit(ApiResult(loading = false, error = result, completed = true))
        }
    }
}
