package state

import monitoring.ApiResult.ApiError

/** A request state built as (data, isLoading, isDone, error). */
class Resource<T>(data: T? = null, isLoading: Boolean? = null, isDone: Boolean? = null, error: ApiError? = null) :
    results.ApiResult<T>(isLoading, error, isDone, data)
