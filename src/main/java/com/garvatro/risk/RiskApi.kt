/*
 * Declares the two Retrofit endpoints of the risk service. A GET returns a RiskConfiguration for
 * an integration type, SDK version and timezone, and a POST uploads FingerprintData. Both send the
 * caller's value as the Authorization header.
 */
package com.garvatro.risk

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

internal interface RiskApi {
    @GET("/collect/configuration")
    suspend fun getConfiguration(
        @Header("Authorization") authHeader: String,
        @Query("integrationType") integrationType: String,
        @Query("riskSdkVersion") riskSdkVersion: String,
        @Query("timezone") timezone: String,
    ): Response<RiskConfiguration>

    @POST("/collect/fingerprint")
    suspend fun submitFingerprint(
        @Header("Authorization") authHeader: String,
        @Query("riskSdkVersion") riskSdkVersion: String,
        @Body fingerprintData: FingerprintData,
    ): Response<FingerprintResponse>

    companion object {

        // Builds Retrofit through the factory and lets Retrofit generate the implementation of
        // this interface.
        fun create(baseUrl: String): RiskApi {
            val retrofit = RiskRetrofitFactory.createRetrofit(baseUrl)
            return retrofit.create(RiskApi::class.java)
        }
    }
}
