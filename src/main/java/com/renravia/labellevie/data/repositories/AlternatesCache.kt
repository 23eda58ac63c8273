package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.data.models.response.ApiTrProviderAuthLink
import com.renravia.labellevie.domain.entities.TrProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import results.ApiResult

/** The meal-voucher providers the bootstrap config allows, with the member's auth link at each. */
class AlternatesCache {

    /** Loading, then the auth link of [providerName] or its error. */
    fun authLinkFlow(providerName: String): Flow<ApiResult<ApiTrProviderAuthLink?>> = flow { authLinkFetchFlow(providerName) }

    companion object {
        private var providers: List<TrProvider>? = null

        fun providers(): List<TrProvider>? = providers

        /** A new member is loaded: the providers are loaded again when next needed. */
        fun invalidate() {
            providers = null
        }
    }
}
