// Stand-in for the Firebase Crashlytics SDK, which the registry does not serve. It uploads
// nothing: log lines, custom keys, the user id and recorded exceptions stay in memory.
package com.google.firebase.crashlytics

import com.google.firebase.Firebase

class FirebaseCrashlytics private constructor() {

    private val logLines = mutableListOf<String>()
    private val keys = linkedMapOf<String, Any>()
    private val exceptions = mutableListOf<Throwable>()

    val logs: List<String> get() = synchronized(this) { logLines.toList() }
    val customKeys: Map<String, Any> get() = synchronized(this) { LinkedHashMap(keys) }
    val recordedExceptions: List<Throwable> get() = synchronized(this) { exceptions.toList() }
    /** The id last given to setUserId. */
    var userIdentifier: String? = null
        private set

    @Synchronized fun log(message: String) { logLines += message }

    @Synchronized fun setCustomKey(key: String, value: String) { keys[key] = value }
    @Synchronized fun setCustomKey(key: String, value: Boolean) { keys[key] = value }
    @Synchronized fun setCustomKey(key: String, value: Int) { keys[key] = value }
    @Synchronized fun setCustomKey(key: String, value: Long) { keys[key] = value }
    @Synchronized fun setCustomKey(key: String, value: Float) { keys[key] = value }
    @Synchronized fun setCustomKey(key: String, value: Double) { keys[key] = value }

    @Synchronized fun setUserId(identifier: String) { userIdentifier = identifier }

    @Synchronized fun recordException(throwable: Throwable) { exceptions += throwable }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}

/** `Firebase.crashlytics` of the current (non-ktx) Firebase Kotlin API. */
val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()
