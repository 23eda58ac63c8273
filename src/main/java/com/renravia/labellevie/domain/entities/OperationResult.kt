package com.renravia.labellevie.domain.entities

/** The outcome of a backend operation: its data, or the error message. */
class OperationResult<T>(val data: T?, val errorMessage: String?) {
    val isSuccess: Boolean get() = errorMessage == null

    companion object {
        fun <T> success(data: T): OperationResult<T> = OperationResult(data, null)
        fun <T> error(message: String): OperationResult<T> = OperationResult(null, message)
    }
}
