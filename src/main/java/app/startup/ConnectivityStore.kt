/*
 * Keeps whether the device is online in a LiveData. register seeds it from isNetworkAvailable,
 * then installs one connectivity receiver, which is expected to call updateOnline on each change;
 * observers read internetAvailable.
 */
package app.startup

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renravia.labellevie.common.InternetConnectivityReceiver
import monitoring.isNetworkAvailable

/**
 * Whether the device is online, kept up to date by InternetConnectivityReceiver.
 */
object ConnectivityStore {
    private val online = MutableLiveData<Boolean>()
    private var receiver: InternetConnectivityReceiver? = null

    val internetAvailable: LiveData<Boolean>
        get() = online

    /**
     * False until a value is set, so before register this reads offline.
     */
    fun isInternetAvailable(): Boolean = online.value == true

    /** Reads the current state, then listens to connectivity changes. */
    @Suppress("DEPRECATION")
    fun register(context: Context) {
        // Seeding first gives a value at once instead of waiting for the first broadcast.
        updateOnline(isNetworkAvailable(context))
        // Only the first register installs a receiver; it goes on the application context, so it
        // outlives the context passed in.
        if (receiver == null) {
            receiver = InternetConnectivityReceiver().also {
                context.applicationContext.registerReceiver(it, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            }
        }
    }

    fun updateOnline(isOnline: Boolean) {
        // setValue is allowed only on the main thread, so other threads use postValue, which is
        // delivered later.
        if (Looper.myLooper() == Looper.getMainLooper()) online.value = isOnline else online.postValue(isOnline)
    }
}
