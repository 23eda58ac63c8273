package com.renravia.labellevie.data.repositories

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import results.ApiResult

/**
 * Collectors of this flow only see results that are no longer loading.
 */
class FilteringFlow<T>(val flow: Flow<ApiResult<T>>) : Flow<ApiResult<T>> {
    override suspend fun collect(collector: FlowCollector<ApiResult<T>>) {
        flow.collect(FilteringCollector(collector))
    }
}
