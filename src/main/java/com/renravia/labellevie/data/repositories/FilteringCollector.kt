package com.renravia.labellevie.data.repositories

import kotlinx.coroutines.flow.FlowCollector
import results.ApiResult

// Passes on only the results whose loading flag is not set.
class FilteringCollector<T>(val collector: FlowCollector<ApiResult<T>>) :
    FlowCollector<ApiResult<T>> {
    /**
     * Loading markers are dropped, so the wrapped collector sees only finished results.
     */
    override suspend fun emit(value: ApiResult<T>) {
        if (value.loading != true) {
            collector.emit(value)
        }
    }
}
