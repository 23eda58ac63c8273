package com.renravia.labellevie.data.repositories

import android.content.Context
import api.ApiClient
import com.renravia.labellevie.data.models.response.ApiBootstrapConfig

/**
 * The bootstrap config call; context gives the backend address when ApiClient.baseUrl is unset.
 */
class ConfigApi(private val context: Context?) {
    suspend fun getBootstrapConfig(): ApiBootstrapConfig = ApiClient.configService(context).getBootstrapConfig()
}
