/*
 * Adds headers to every OkHttp request passing through it: an API key chosen by URL path, the
 * session token where the path allows it, a user id, and fixed build and client version values.
 * The rebuilt request is passed on with chain.proceed and its response returned unchanged.
 */
package network

import com.renravia.labellevie.AppState
import com.renravia.labellevie.data.repositories.CacheRepository
import core.CatalogueCache
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber
import monitoring.IdUtils

class AccessTokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        val url = chain.request().url
        val host = url.host
        val path = url.toUri().path
        Timber.d("====> AccessTokenInterceptor: host: " + host)
        Timber.d("====> AccessTokenInterceptor: path: $path")

        // Postal code lookups use the cached catalogue's key and extra categories the selected
        // catalogue's, each falling back to the default key when null; other paths use the default
        // key.
        if (path.contains("postal_codes/find")) {
            requestBuilder.header("X-API-Key", CatalogueCache.current()?.apiKey ?: AppState.catalogue.apiKey)
        } else if (path.contains("extra-categories")) {
            requestBuilder.header("X-API-Key", AppState.selectedCatalogue?.apiKey ?: AppState.catalogue.apiKey)
        } else {
            requestBuilder.header("X-API-Key", AppState.catalogue.apiKey)
        }

        // Bootstrap and auth endpoints are called without the session token
        val token = CacheRepository.token()
        // Matching uses contains, so any path holding these substrings skips the token; an empty
        // token also skips the header.
        if (token.isNotEmpty() && !path.contains("bootstrap")
            && !path.contains("auth/password/reset") && !path.contains("auth/login")
            && !path.contains("auth/register")) {
            requestBuilder.header("Authorization", "token $token")
        }

        val id = IdUtils.userId()
        requestBuilder.header("X-user-id", id)
        requestBuilder.header("X-Release-Build", "711")
        requestBuilder.header("X-Client-Version", "6.5.41")

        return chain.proceed(requestBuilder.build())
    }
}
