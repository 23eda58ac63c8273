package state

import monitoring.ApiResult.ApiError

/** A request state built as (data, isLoading, isLoadingFirstTime, error); complete once not loading. */
class DataState<T>(data: T? = null, isLoading: Boolean = false, val isLoadingFirstTime: Boolean = false, error: ApiError? = null) :
    results.ApiResult<T>(isLoading, error, !isLoading, data)
