package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.data.models.response.ApiTrProviderAuthLink
import com.renravia.labellevie.domain.entities.TrProvider
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import results.ApiResult

/** The meal-voucher providers the bootstrap config allows, with the member's auth link at each. */
class TrProviderRepository {

    /** Loading, then the auth link of [providerName] or its error. */
    fun authLinkFlow(providerName: String): Flow<ApiResult<ApiTrProviderAuthLink?>> = flow { authLinkFetchFlow(providerName) }

    companion object {
        private var providers: List<TrProvider>? = null

        fun providers(): List<TrProvider>? = providers

        /** The providers of the bootstrap config's meal-voucher types, each with its auth link. */
        suspend fun loadProviders(): List<TrProvider> {
            providers = ConfigRepository.getAllPaymentDetailTypes()
                .filter { it.category == "TRD" }
                .mapNotNull { it.subType?.lowercase() }
                .distinct()
                .map { TrProvider(it) }
            return coroutineScope { fetchAuthLinksForProviders(TrProviderRepository()) }
        }

        /** A new member is loaded: the providers are loaded again when next needed. */
        fun invalidate() {
            providers = null
        }
    }
}
