package com.renravia.labellevie.data.repositories

import api.ApiClient
import com.renravia.labellevie.data.models.response.ApiTrProviderAuthLink

/** The member's auth link at the meal-voucher provider [providerName]. */
suspend fun fetchProviderAuthLink(providerName: String): ApiTrProviderAuthLink =
    ApiClient.authApi.fetchProviderAuthLink(providerName)
