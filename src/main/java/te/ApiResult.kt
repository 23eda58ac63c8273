package te

/** The name the session code reads request states under. */
typealias ApiResult<T> = results.ApiResult<T>
