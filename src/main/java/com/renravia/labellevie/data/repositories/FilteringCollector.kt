package com.renravia.labellevie.data.repositories

import kotlinx.coroutines.flow.FlowCollector
import results.ApiResult

// Passes on only the results whose loading flag is set.
class FilteringCollector<T>(val collector: FlowCollector<ApiResult<T>>) :
    FlowCollector<ApiResult<T>> {
    /**
     * Results with loading false or null are dropped, so completed results never reach the wrapped
     * collector.
     */
    override suspend fun emit(value: ApiResult<T>) {
        if (value.loading == true) {
            collector.emit(value)
        }
    }
}
