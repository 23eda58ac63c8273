package resource

import monitoring.ApiResult.ApiError

/** A request state without a data type, built as (data, error, isLoading, isComplete). */
class ApiResult(data: Any?, error: ApiError?, isLoading: Boolean?, isComplete: Boolean?) :
    results.ApiResult<Any?>(isLoading, error, isComplete, data)
