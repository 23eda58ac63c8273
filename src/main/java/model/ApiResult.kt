package model

import monitoring.ApiResult.ApiError

/** A request state without a data type, built as (isLoading, result, isDone, error). */
class ApiResult(isLoading: Boolean? = null, result: Any? = null, isDone: Boolean? = null, error: ApiError? = null) :
    results.ApiResult<Any?>(isLoading, error, isDone, result) {
    val result: Any? get() = data
}
