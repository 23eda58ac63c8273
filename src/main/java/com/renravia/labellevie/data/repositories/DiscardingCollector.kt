package com.renravia.labellevie.data.repositories

import kotlinx.coroutines.flow.FlowCollector
import resource.ApiResult

/**
 * A FlowCollector that discards the emitted ApiResult values.
 */
object DiscardingCollector : FlowCollector<ApiResult> {
    /**
     * Collecting with this runs a flow only for its side effects.
     */
    override suspend fun emit(value: ApiResult) {}
}
