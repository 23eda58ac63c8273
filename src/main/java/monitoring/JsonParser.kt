package monitoring

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import timber.log.Timber
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader

/**
 * Reads an error body into type. The body may be a String, an InputStream, a Reader or a parsed
 * JsonElement; anything else, or JSON that does not parse, gives null.
 */
object JsonParser {

    fun <T> fromJson(gson: Gson, body: Any, type: Class<out T>): T? = try {
        when (body) {
            is String -> gson.fromJson(body, type)
            is InputStream -> gson.fromJson(InputStreamReader(body, Charsets.UTF_8), type)
            is Reader -> gson.fromJson(body, type)
            is JsonElement -> gson.fromJson(body, type)
            else -> null
        }
    } catch (e: JsonParseException) {
        Timber.d("=====> JsonParser: not JSON: ${e.message}")
        null
    }

    fun <T> parse(gson: Gson, body: Any, type: Class<out T>): T? = fromJson(gson, body, type)
}
