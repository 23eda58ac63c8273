package com.renravia.labellevie.data.models.response

/**
 * One page of a list endpoint; next is the URL of the following page, or null on the last one.
 */
data class PaginatedResult<T>(
    val count: Int?,
    val next: String?,
    val results: List<T>?
)
