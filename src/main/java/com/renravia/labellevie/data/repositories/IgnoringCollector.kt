package com.renravia.labellevie.data.repositories

import kotlinx.coroutines.flow.FlowCollector
import resource.ApiResult

/**
 * A FlowCollector that intentionally ignores (discards) emitted values.
 */
object IgnoringCollector : FlowCollector<ApiResult> {
    /**
     * Drops every value, so only the flow's side effects remain.
     */
    override suspend fun emit(value: ApiResult) {}
}
