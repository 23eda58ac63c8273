/*
 * Holds a call's outcome: ApiSuccess carries the data, and ApiError carries the status code,
 * message, body, stream and flags. Callers branch with when. ApiError offers the same few fields
 * under many names, as getters, delegated properties and @JvmName functions, so every alias reads
 * or writes the same storage.
 */
package monitoring

import java.io.InputStream

/**
 * What monitoring.safeApiCall returns: the call's value, or the error it ended with. The error is
 * read under several names across the repositories; the aliases below all read the same fields.
 */
sealed class ApiResult<out T> {

    data class ApiSuccess<out T>(val data: T) : ApiResult<T>()

    class ApiError(
        val code: Int? = null,
        var message: String? = null,
        val stream: InputStream? = null,
        val body: String? = null,
        val isNetworkError: Boolean = false,
        val isTimeout: Boolean = false,
        val throwable: Throwable? = null,
        var isUnauthorized: Boolean = false,
        val isLocalError: Boolean = false,
    ) : ApiResult<Nothing>() {
        /**
         * Field errors start null. They are set after construction through setErrors or
         * validationErrors, and both write this one field.
         */
        var errors: HashMap<String, String>? = null
        var sessionExpired: Boolean = false
        var invalidateToken: Boolean = false

        /** Neither a network error nor an HTTP error: the call failed locally. */
        val isUnknownError: Boolean get() = isLocalError
        val statusCode: Int? get() = code
        val statusMessage: String? get() = message
        val statusText: String? get() = message
        val description: String? get() = message
        val details: String? get() = body
        val rawBody: String? get() = body
        val errorBody: String? get() = body
        val responseBody: InputStream? get() = stream
        val payload: String? get() = body
        val raw: InputStream? get() = stream
        val fallbackBody: InputStream? get() = stream
        val requestInfo: String? get() = throwable?.message
        // PostalCodeFetcher's names
        val responseMessage: String? get() = message
        /**
         * Delegating to ::invalidateToken makes tokenInvalid a second name for that field: writing
         * either changes both. validationErrors does the same with errors.
         */
        var tokenInvalid: Boolean by ::invalidateToken
        val jsonBody: String? get() = body
        var validationErrors: HashMap<String, String>? by ::errors
        val fieldErrors: Map<String, String>? get() = errors

        @JvmName("isNetworkErrorCall") fun isNetworkError(): Boolean = isNetworkError
        @JvmName("isTimeoutCall") fun isTimeout(): Boolean = isTimeout
        @JvmName("isUnknownErrorCall") fun isUnknownError(): Boolean = isUnknownError
        @JvmName("isUnauthorizedCall") fun isUnauthorized(): Boolean = isUnauthorized
        fun isUnknown(): Boolean = isUnknownError
        fun code(): Int? = code
        fun message(): String? = message
        fun detail(): String? = body
        fun errorDetails(): String? = body
        @JvmName("rawBodyCall") fun rawBody(): String? = body
        @JvmName("errorBodyCall") fun errorBody(): InputStream? = stream
        fun fieldErrors(): HashMap<String, String>? = errors
        /**
         * The setters are renamed because the generated setters of the var properties take these
         * JVM names.
         */
        @JvmName("setMessageCall") fun setMessage(message: String?) { this.message = message }
        @JvmName("setErrorsCall") fun setErrors(errors: HashMap<String, String>?) { this.errors = errors }
        @JvmName("setUnauthorizedCall") fun setUnauthorized(unauthorized: Boolean) { isUnauthorized = unauthorized }
        @JvmName("setSessionExpiredCall") fun setSessionExpired(expired: Boolean) { sessionExpired = expired }

        /**
         * The string leaves out body, stream, throwable, sessionExpired and invalidateToken, so
         * printing an error never includes a response body.
         */
        override fun toString(): String =
            "ApiError(code=$code, message=$message, isNetworkError=$isNetworkError, isTimeout=$isTimeout, isUnauthorized=$isUnauthorized, errors=$errors)"
    }
}
