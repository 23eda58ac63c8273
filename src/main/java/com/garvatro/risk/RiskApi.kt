package com.garvatro.risk

internal interface RiskApi {
    @q00.f_2("/collect/configuration")
    suspend fun getConfiguration(
        @q00.i_2("Authorization") authHeader: String,
        @q00.t_2("integrationType") integrationType: String,
        @q00.t_2("riskSdkVersion") riskSdkVersion: String,
        @q00.t_2("timezone") timezone: String,
    ): n00.w_2<RiskConfiguration>

    @q00.p_2("/collect/fingerprint")
    suspend fun submitFingerprint(
        @q00.i_2("Authorization") authHeader: String,
        @q00.t_2("riskSdkVersion") riskSdkVersion: String,
        @q00.a_2 fingerprintData: FingerprintData,
    ): n00.w_2<FingerprintResponse>

    companion object {

        // Builds a new client on every call; RiskRepository calls this once per instance and
        // reuses the result.
        fun create(baseUrl: String): RiskApi {
            val retrofit = RiskRetrofitFactory.createRetrofit(baseUrl)
            return retrofit.b(RiskApi::class.java)
        }
    }
}
