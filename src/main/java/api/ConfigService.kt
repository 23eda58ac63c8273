package api

import com.renravia.labellevie.data.models.response.ApiBootstrapConfig
import retrofit2.http.GET

/**
 * Configuration calls, made without the session token.
 */
interface ConfigService {
    @GET("api/v1/config/bootstrap")
    suspend fun getBootstrapConfig(): ApiBootstrapConfig

    /**
     * The remote-config values, key to string.
     */
    @GET("api/v1/config")
    suspend fun getConfigValues(): Map<String, String>
}
