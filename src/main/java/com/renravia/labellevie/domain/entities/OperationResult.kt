package com.renravia.labellevie.domain.entities

/** The outcome of an operation: its data, or its error message. */
class OperationResult<T>(val isSuccess: Boolean, val data: T? = null, val errorMessage: String? = null) {

    companion object {
        fun <T> success(data: T): OperationResult<T> = OperationResult(true, data)
        fun <T> error(message: String): OperationResult<T> = OperationResult(false, errorMessage = message)
    }
}
