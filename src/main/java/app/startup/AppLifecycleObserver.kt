/*
 * Forwards the whole process's foreground and background changes, as ProcessLifecycleOwner reports
 * them, to a single listener. register attaches the observer once, and setListener picks who hears
 * the changes.
 */
package app.startup

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Tells the app when its process goes to the background and comes back (ProcessLifecycleOwner).
 */
object AppLifecycleObserver : DefaultLifecycleObserver {

    interface Listener {
        fun onBecameBackground()
        fun onBecameForeground()
    }

    /**
     * Holds one listener at a time: setListener replaces it, and null stops delivery.
     */
    private var listener: Listener? = null
    private var registered = false

    fun register(application: Application) {
        // Without this guard a second register would add the observer twice and fire each callback
        // twice.
        if (registered) return
        registered = true
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onStart(owner: LifecycleOwner) {
        listener?.onBecameForeground()
    }

    override fun onStop(owner: LifecycleOwner) {
        listener?.onBecameBackground()
    }
}
