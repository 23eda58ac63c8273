package com.renravia.labellevie

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.logging.DebugLog
import com.renravia.labellevie.utils.NetworkUtils

class InternetConnectivityReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        DebugLog.log("=====> InternetConnectivityReceiver")
        val application: Application? = App.instance()
        // Uses the application context rather than the receiver's; if App.instance() is null, null
        // is passed to isConnected.
        NetworkState.setConnected(NetworkUtils.isConnected(application?.applicationContext))
    }
}
