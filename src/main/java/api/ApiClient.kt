package api

import android.content.Context
import com.renravia.labellevie.App
import com.renravia.labellevie.R
import json.GsonProvider
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the one Retrofit of the app's backend. Its address is R.string.api_base_url unless
 * baseUrl is set; a change of either baseUrl or tokenInterceptor builds a new Retrofit on the next
 * call.
 */
object ApiClient {

    @Volatile
    var baseUrl: String? = null

    /**
     * Adds the API key, the session token and the client headers to every call.
     */
    @Volatile
    var tokenInterceptor: Interceptor? = null

    private var built: Triple<String, Interceptor?, Retrofit>? = null

    @Synchronized
    fun retrofit(context: Context? = App.getContext()): Retrofit {
        val url = baseUrl ?: context?.getString(R.string.api_base_url)
            ?: throw IllegalStateException("No backend address: set ApiClient.baseUrl or start the app")
        val interceptor = tokenInterceptor
        built?.let { (builtUrl, builtInterceptor, retrofit) ->
            if (builtUrl == url && builtInterceptor === interceptor) return retrofit
        }
        val client = OkHttpClient.Builder()
            .apply { interceptor?.let { addInterceptor(it) } }
            .build()
        return Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson))
            .build()
            .also { built = Triple(url, interceptor, it) }
    }

    val authApi: AuthApi
        get() = retrofit().create(AuthApi::class.java)

    fun authApi(): AuthApi = authApi

    fun getService(): AuthApi = authApi

    fun configService(context: Context? = App.getContext()): ConfigService =
        retrofit(context).create(ConfigService::class.java)
}
