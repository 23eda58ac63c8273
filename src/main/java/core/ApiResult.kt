package core

/** The request state under the delivery screens' name. */
typealias ApiResult<T> = results.ApiResult<T>
