// Stand-in for the Firebase Remote Config SDK, which the registry does not serve. Defaults come
// from the app's defaults XML (<defaultsMap><entry><key/><value/></entry></defaultsMap>); fetch()
// reads a flat JSON object of key -> value over HTTP from `configUrl` (the backend stand-in's
// config endpoint) instead of Firebase's servers, and keeps the defaults when no URL is set.
// Tasks are the real play-services-tasks ones.
package com.google.firebase.remoteconfig

import android.app.ActivityThread
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {

    private val lock = Any()
    private var defaults: Map<String, String> = emptyMap()
    private var active: Map<String, String> = emptyMap()
    private var fetched: Map<String, String>? = null
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var lastFetchUrl: String? = null
    private var lastFetchMillis = 0L

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        synchronized(lock) { this.settings = settings }
        return Tasks.forResult(null)
    }

    /** Reads the defaults XML resource of the running application. */
    fun setDefaultsAsync(resourceId: Int): Task<Void> = try {
        val parsed = parseDefaults(resourceId)
        synchronized(lock) { defaults = parsed }
        Tasks.forResult(null)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    /**
     * Fetches on a background thread. Within the minimum fetch interval the same URL is not asked
     * again; with no URL nothing is fetched. A failed request fails the task.
     */
    fun fetch(): Task<Void> {
        val source = TaskCompletionSource<Void>()
        executor.execute {
            try {
                fetchNow()
                source.setResult(null)
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    /** Makes the last fetched values active; true when that changed the active values. */
    fun activate(): Task<Boolean> = Tasks.forResult(synchronized(lock) {
        val values = fetched ?: return@synchronized false
        fetched = null
        val changed = values != active
        active = values
        changed
    })

    fun fetchAndActivate(): Task<Boolean> = fetch().onSuccessTask(executor) { activate() }

    fun getString(key: String): String = valueOf(key) ?: ""

    fun getLong(key: String): Long = valueOf(key)?.trim()?.toLongOrNull() ?: 0L

    fun getBoolean(key: String): Boolean = valueOf(key)?.trim()?.lowercase() in TRUE_VALUES

    private fun valueOf(key: String): String? = synchronized(lock) { active[key] ?: defaults[key] }

    private fun fetchNow() {
        val url = configUrl ?: return
        val now = System.currentTimeMillis()
        synchronized(lock) {
            if (url == lastFetchUrl && now - lastFetchMillis < settings.minimumFetchIntervalInSeconds * 1000) return
        }
        val values = download(url)
        synchronized(lock) {
            fetched = values
            lastFetchUrl = url
            lastFetchMillis = now
        }
    }

    private fun download(url: String): Map<String, String> {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // Both timeouts are fixed at 10 seconds, whereas Firebase bounds a fetch by the
            // settings' fetch timeout, 60 seconds by default, which this stub's settings do not
            // hold.
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            val code = connection.responseCode
            if (code != HttpURLConnection.HTTP_OK) throw IOException("Remote config fetch: HTTP $code from $url")
            val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            return json.keys().asSequence().associateWith { json.get(it).toString() }
        } finally {
            connection.disconnect()
        }
    }

    private fun parseDefaults(resourceId: Int): Map<String, String> {
        val application = ActivityThread.currentApplication()
            ?: throw IllegalStateException("Remote config defaults read before the application exists")
        val parser = application.resources.getXml(resourceId)
        val values = linkedMapOf<String, String>()
        try {
            var tag: String? = null
            var key: String? = null
            var value: String? = null
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> tag = parser.name
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = parser.text.trim()
                        "value" -> value = parser.text
                    }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "entry") {
                            if (key != null) values[key] = value ?: ""
                            key = null
                            value = null
                        }
                        tag = null
                    }
                }
                event = parser.next()
            }
        } finally {
            parser.close()
        }
        return values
    }

    companion object {
        private const val TIMEOUT_MILLIS = 10_000
        private val TRUE_VALUES = setOf("1", "true", "t", "yes", "y", "on")
        private val instance = FirebaseRemoteConfig()
        private val executor = Executors.newSingleThreadExecutor { Thread(it, "remote-config").apply { isDaemon = true } }

        /** Stand-in setting: the config endpoint, e.g. http://127.0.0.1:PORT/config; null keeps the defaults. */
        @JvmStatic
        @Volatile
        var configUrl: String? = null

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}

/** `remoteConfig[key]` */
operator fun FirebaseRemoteConfig.get(key: String): FirebaseRemoteConfigValue = FirebaseRemoteConfigValue(getString(key))

/**
 * Only the string form is offered, whereas Firebase's value also converts to long, double and
 * boolean and reports whether it came from a fetch, the defaults or neither.
 */
class FirebaseRemoteConfigValue internal constructor(private val value: String) {
    fun asString(): String = value
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var minimumFetchIntervalInSeconds = 12 * 60 * 60L

        fun setMinimumFetchIntervalInSeconds(seconds: Long): Builder = apply {
            require(seconds >= 0) { "Minimum interval between fetches has to be a non-negative number." }
            minimumFetchIntervalInSeconds = seconds
        }

        fun build(): FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}
