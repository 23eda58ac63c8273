package api

import android.content.Context
import com.renravia.labellevie.App
import com.renravia.labellevie.R
import json.GsonProvider
import network.AccessTokenInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the one Retrofit of the app's backend. Its address is R.string.api_base_url unless
 * baseUrl is set; a change of baseUrl builds a new Retrofit on the next call. Every call goes
 * through AccessTokenInterceptor (API key, session token, client headers).
 */
object ApiClient {

    @Volatile
    var baseUrl: String? = null

    private var built: Pair<String, Retrofit>? = null

    @Synchronized
    fun retrofit(context: Context? = App.getContext()): Retrofit {
        val url = baseUrl ?: context?.getString(R.string.api_base_url)
            ?: throw IllegalStateException("No backend address: set ApiClient.baseUrl or start the app")
        built?.let { (builtUrl, retrofit) ->
            if (builtUrl == url) return retrofit
        }
        val client = OkHttpClient.Builder()
            .addInterceptor(AccessTokenInterceptor())
            .build()
        return Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson))
            .build()
            .also { built = url to it }
    }

    val authApi: AuthApi
        get() = retrofit().create(AuthApi::class.java)

    fun authApi(): AuthApi = authApi

    fun getService(): AuthApi = authApi

    fun configService(context: Context? = App.getContext()): ConfigService =
        retrofit(context).create(ConfigService::class.java)
}
