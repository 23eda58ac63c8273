package api

/** A request state of any data, under the address selection's name. */
typealias ApiResult = results.ApiResult<*>
