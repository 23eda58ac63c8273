/*
 * Reacts to a broadcast by checking network availability and passing the result to
 * ConnectivityStore.updateOnline.
 */
package com.renravia.labellevie.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renravia.labellevie.App
import app.startup.ConnectivityStore
import monitoring.isNetworkAvailable
import timber.log.Timber

class InternetConnectivityReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context?,
        intent: Intent?
    ) {
        Timber.d("=====> InternetConnectivityReceiver")
        // The context given to onReceive is ignored, and availability is read from the app-wide
        // context, which can be null.
        val isOnline =
            isNetworkAvailable(
                App.appContext()?.applicationContext,
            )
        ConnectivityStore.updateOnline(isOnline)
    }
}
