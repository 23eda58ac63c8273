/*
 * Turns risk service calls into NetworkResult values, so callers branch on Success, Error or
 * Failure instead of catching exceptions. Each public method builds its request from the
 * RiskConfig given at construction and runs it through safeCall. The public key goes into the
 * Authorization header unchanged. The SDK version sent is the fixed string written in each call.
 */
package com.garvatro.risk

import java.util.TimeZone
import retrofit2.HttpException
import retrofit2.Response

internal class RiskRepository(internalConfig: RiskConfig) {

    /**
     * Built once per repository from the configured base URL, so every call made by this
     * repository shares one API instance.
     */
    private val api = RiskApi.create(internalConfig.baseUrl)
    private val publicKey = internalConfig.publicKey
    private val settings = internalConfig.settings

    /**
     * Never throws to the caller. A response counts as Success only when successful and the body is
     * non-null; anything else is Error, and non-HTTP throwables become Failure.
     */
    private suspend fun <T : Any> safeCall(apiCall: suspend () -> Response<T>): NetworkResult<T> {
        return try {
            val response = apiCall()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                NetworkResult.Success(body)
            } else {
                // A 2xx reply with no body, such as 204, also lands here, carrying that code with
                // a fresh Exception as its cause.
                NetworkResult.Error(response.code(), response.message(), Exception())
            }
        } catch (throwable: HttpException) {
            NetworkResult.Error(throwable.code(), throwable.message(), throwable)
        } catch (throwable: Throwable) {
            NetworkResult.Failure(throwable)
        }
    }

    suspend fun fetchConfiguration(): NetworkResult<RiskConfiguration> =
        safeCall {
            api.getConfiguration(
                authHeader = publicKey,
                integrationType = settings.integrationType,
                riskSdkVersion = "2.1.0",
                timezone = TimeZone.getDefault().id,
            )
        }

    suspend fun submitFingerprint(
        sessionId: String,
        fingerprint: String,
    ): NetworkResult<FingerprintResponse> =
        safeCall {
            api.submitFingerprint(
                authHeader = publicKey,
                riskSdkVersion = "2.1.0",
                fingerprintData = FingerprintData(
                    sessionId,
                    settings.integrationType,
                    fingerprint,
                ),
            )
        }
}
