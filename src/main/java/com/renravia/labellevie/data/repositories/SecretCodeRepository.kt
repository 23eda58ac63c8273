package com.renravia.labellevie.data.repositories

import api.ApiClient
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.domain.entities.GiftCode
import com.renravia.labellevie.domain.entities.SecretCodeLimits
import kotlinx.coroutines.flow.Flow
import results.ApiResult
import results.apiResultFlow

/** The member's secret (gift) codes and their quota, as the backend last gave them. */
class SecretCodeRepository {
    private var limits: SecretCodeLimits? = null

    /** The quota of the last load; null before one. */
    fun limits(): SecretCodeLimits? = limits

    fun fetchGiftCodes(): Flow<ApiResult<List<GiftCode>>> = apiResultFlow({ ApiClient.authApi.fetchSecretCodes() }) { codes ->
        limits = SecretCodeLimits(codes.limit ?: 0, codes.used ?: 0)
        codes.results.orEmpty().map { it.map() }
    }

    companion object {
        val repository = SecretCodeRepository()
    }
}
