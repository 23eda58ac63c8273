// Stand-in for the OneSignal push SDK (5.x API), which the registry does not serve. It registers
// with no push service: it keeps the app id and the logged-in external id, and a permission
// request answers whether the app holds POST_NOTIFICATIONS (not granted unless a test grants it).
package com.onesignal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object OneSignal {

    private var context: Context? = null

    var appId: String? = null
        private set

    var externalId: String? = null
        private set

    @JvmStatic
    fun initWithContext(context: Context, appId: String) {
        require(appId.isNotBlank()) { "OneSignal app id is blank" }
        this.context = context.applicationContext
        this.appId = appId
    }

    @JvmStatic
    fun login(externalId: String) {
        check(appId != null) { "Must call 'initWithContext' before 'login'" }
        this.externalId = externalId
    }

    object Notifications {
        /** Shows no system dialog and opens no settings screen: answers the current grant. */
        @Suppress("UNUSED_PARAMETER")
        suspend fun requestPermission(fallbackToSettings: Boolean): Boolean {
            val context = context ?: return false
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        }
    }
}
