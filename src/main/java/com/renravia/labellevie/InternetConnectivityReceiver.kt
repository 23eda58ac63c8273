package com.renravia.labellevie

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.startup.ConnectivityStore
import monitoring.isNetworkAvailable
import timber.log.Timber

class InternetConnectivityReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("=====> InternetConnectivityReceiver")
        val application: Application? = App.instance()
        // Uses the application context rather than the receiver's; if App.instance() is null, null
        // is passed to isNetworkAvailable.
        ConnectivityStore.updateOnline(isNetworkAvailable(application?.applicationContext))
    }
}
