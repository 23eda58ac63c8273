package te

/** The name the session code reads request states under. */
typealias ApiResult<T> = results.ApiResult<T>

/**
 * The state of the last cart operation: loading, then the cart the backend returned, or the error
 * it ended with (message; the cart may still come with it).
 */
data class CartState(
    val isLoading: Boolean = false,
    var cart: ze.Cart? = null,
    val lastVerbSuccess: Boolean = false,
    val options: Map<String, Boolean>? = null,
    val message: monitoring.ApiResult.ApiError? = null,
)
