package result

import monitoring.ApiResult.ApiError

/** A request state built as (data, isFromCache, isLoading, error); the final one is the cached one. */
class ApiResult<T>(data: T? = null, isFromCache: Boolean? = null, isLoading: Boolean? = null, error: ApiError? = null) :
    results.ApiResult<T>(isLoading, error, isFromCache, data)
