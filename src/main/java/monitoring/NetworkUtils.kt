/*
 * Wraps suspend API calls into ApiResult values and gathers network context for the logs.
 * safeApiCall runs the call on the given dispatcher. It turns HTTP error responses and thrown
 * exceptions into ApiError variants and wraps every other result in ApiSuccess. Its log lines add
 * the transport type and foreground state from the helpers here, plus the error body text from
 * readBody. isNetworkAvailable is a separate connectivity check on a given context.
 */
package monitoring

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.ContextCompat
import com.renravia.labellevie.App
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response
import timber.log.Timber
import java.io.ByteArrayInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException

fun getNetworkTransport(): String = getNetworkTransportType()
fun isAppInForeground(): Boolean = isAppForegrounded()

/**
 * bytes() consumes the body, so the bytes are read once and returned twice: as text in the
 * platform default charset and as a new in-memory stream. A null body or any read failure gives
 * null for both.
 */
fun readBody(body: okhttp3.ResponseBody?): Pair<String?, java.io.InputStream?> {
    if (body == null) return null to null
    return try {
        val bytes = body.bytes()
        String(bytes) to ByteArrayInputStream(bytes)
    } catch (_: Exception) {
        null to null
    }
}

private fun getNetworkTransportType(): String {
    val context = App.appContext ?: return "UNKNOWN"
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "UNKNOWN"
    val network = cm.activeNetwork ?: return "NONE"
    val caps = cm.getNetworkCapabilities(network) ?: return "UNKNOWN"
    // The checks run in this order, so a network that reports both Wi-Fi and cellular comes out as
    // WIFI. A missing context or missing capabilities give UNKNOWN, and no active network gives
    // NONE.
    return when {
        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELL"
        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
        caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> "BT"
        else -> "OTHER"
    }
}

private fun isAppForegrounded(): Boolean {
    // isAtLeast(STARTED) is true in both the STARTED and RESUMED states, so this holds while any
    // app screen is visible.
    return androidx.lifecycle.ProcessLifecycleOwner.get()
        .lifecycle
        .currentState
        .isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)
}

fun isNetworkAvailable(context: Context?): Boolean {
    if (context == null) return false
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
        return true
    }
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connectivityManager.activeNetworkInfo
    return networkInfo?.isConnectedOrConnecting == true
}

suspend fun <T : Any> safeApiCall(
    dispatcher: CoroutineDispatcher,
    apiCall: suspend () -> T
): ApiResult<T> {
    return withContext(dispatcher) {
        var httpCode : Int = 0
        return@withContext try {
            val result = apiCall.invoke()
            // httpCode is set only for Response results and is used just for the debug log below;
            // the values of the when branches are discarded.
            when (result) {
                is Response<*> -> httpCode  = result.code()
                else -> 0
            }
            Timber.d("=====> httpCode = $httpCode")
            when (result) {
                is Response<*> -> {
                    // Any status of 400 or above becomes an ApiError. For example, a 404 Response
                    // gives ApiError(code = 404, message = "") carrying the error body. Lower
                    // codes, redirects included, pass through as ApiSuccess wrapping the Response.
                    if (result.code() >= 400) {
                        Timber.d("=====> result.errorBody() = ${result.errorBody()}")
                        Timber.d("=====> result.body() = ${result.body()}")
                        val body = result.errorBody()
                        val path = result.raw()?.request?.url?.encodedPath
                        val (bodyStr, bodyStream) = readBody(body)
                        Timber.e("HTTP_ERROR code=%d path=%s transport=%s fg=%s v=%s(%d) body=%s",
                            result.code(), path, getNetworkTransport(), isAppInForeground(), "6.5.41", 711, bodyStr)
                        return@withContext ApiResult.ApiError(
                            code = result.code(),
                            message = "",
                            stream = bodyStream,
                            body = bodyStr
                        )
                    }
                    ApiResult.ApiSuccess(result)
                }
                else -> ApiResult.ApiSuccess(result)
            }
        } catch (throwable : Throwable) {
            throwable.printStackTrace()
            // Exception kinds map to flags. An IOException is a network error, marked as a timeout
            // only for SocketTimeoutException. A coroutine timeout is a network timeout. An
            // HttpException sets isUnauthorized for 401 and isTimeout for 504. Anything else is a
            // local error.
            when (throwable) {
                is IOException -> {
                    Timber.e(throwable, "IO_ERROR transport=%s fg=%s v=%s(%d)",
                        getNetworkTransport(), isAppInForeground(), "6.5.41", 711)
                    val isTimeout = throwable is SocketTimeoutException
                    ApiResult.ApiError(isNetworkError = true, isTimeout = isTimeout, throwable = throwable)
                }
                is kotlinx.coroutines.TimeoutCancellationException -> {
                    Timber.e(throwable, "TIMEOUT transport=%s fg=%s v=%s(%d)",
                        getNetworkTransport(), isAppInForeground(), "6.5.41", 711)
                    ApiResult.ApiError(isNetworkError = true, isTimeout = true, throwable = throwable)
                }
                is HttpException -> {
                    // The path and error body come from the Response carried by the exception;
                    // when that Response is absent, both stay null.
                    val path = throwable.response()?.raw()?.request?.url?.encodedPath
                    val body = throwable.response()?.errorBody()
                    val (bodyStr, bodyStream) = readBody(body)
                    Timber.e(throwable, "HTTP_EXCEPTION code=%d path=%s transport=%s fg=%s v=%s(%d) body=%s",
                        throwable.code(), path, getNetworkTransport(), isAppInForeground(), "6.5.41", 711, bodyStr)
                    ApiResult.ApiError(
                        isUnauthorized = throwable.code() == HttpURLConnection.HTTP_UNAUTHORIZED,
                        isTimeout = throwable.code() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT,
                        code = throwable.code(), message = throwable.message(),
                        stream = bodyStream,
                        body = bodyStr)
                }
                else -> ApiResult.ApiError(isLocalError = true)
            }
        }
    }
}

/** safeApiCall under the name the cart flows use. */
suspend fun <T : Any> callApi(dispatcher: CoroutineDispatcher, apiCall: suspend () -> T): ApiResult<T> =
    safeApiCall(dispatcher, apiCall)
