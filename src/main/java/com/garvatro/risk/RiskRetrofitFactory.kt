/*
 * Builds the Retrofit instance for the risk API on an OkHttp client that logs full request and
 * response bodies. It appends a slash to the base URL because Retrofit requires base URLs to end
 * with one.
 */
package com.garvatro.risk

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

internal object RiskRetrofitFactory {

    fun createRetrofit(baseUrl: String): Retrofit {
        val loggingInterceptor = HttpLoggingInterceptor()
            .setLevel(HttpLoggingInterceptor.Level.BODY)

        val client = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .e(5, TimeUnit.SECONDS)
            .build()

        return Retrofit.Builder()
            .baseUrl("$baseUrl/")
            .addConverterFactory(o00.a_2.f())
            .client(client)
            .build()
    }
}
