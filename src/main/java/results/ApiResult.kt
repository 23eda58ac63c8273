package results

import monitoring.ApiResult.ApiError

/**
 * The state of a data request as the screens see it: loading, then complete with its data or its
 * error. The repositories build it under several names (te, resource, result, model, state); those
 * are this class under their own constructor shapes.
 */
open class ApiResult<out T>(
    val loading: Boolean? = null,
    val error: ApiError? = null,
    val completed: Boolean? = null,
    val data: T? = null,
) {
    val isLoading: Boolean get() = loading == true
    val isComplete: Boolean get() = completed == true
    val isSuccess: Boolean get() = isComplete && error == null
    val isSuccessfulWithData: Boolean get() = isSuccess && data != null
    val errorMessage: String? get() = error?.message

    @JvmName("isCompleteCall") fun isComplete(): Boolean = isComplete
    @JvmName("isSuccessCall") fun isSuccess(): Boolean = isSuccess
    fun data(): T? = data
    @JvmName("getDataCall") fun getData(): T? = data
    fun error(): ApiError? = error

    override fun toString(): String = "ApiResult(loading=$loading, completed=$completed, error=$error, data=$data)"
}
