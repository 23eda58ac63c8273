package common

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import timber.log.Timber

/** Moves a carousel to its next page every delay milliseconds (3 s when not set), back to the first after the last. */
class AutoSwipe(private val recyclerView: WeakReference<RecyclerView>, private val delay: Int) : Runnable {
    private val handler = Handler(Looper.getMainLooper())
    private val period = if (delay > 0) delay.toLong() else 3000L

    /** Starts swiping; a swipe started before on the same carousel stops. */
    fun start() {
        val view = recyclerView.get() ?: return
        running.put(view, this)?.stop()
        handler.postDelayed(this, period)
    }

    fun stop() = handler.removeCallbacks(this)

    override fun run() {
        // A carousel gone from the screen stops; binding it again starts a new swipe.
        val view = recyclerView.get()?.takeIf { it.isAttachedToWindow } ?: return
        val count = view.adapter?.itemCount ?: 0
        if (count < 2) return
        val current = (view.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        val next = (current + 1) % count
        Timber.d("=====> AutoSwipe to $next")
        view.smoothScrollToPosition(next)
        handler.postDelayed(this, period)
    }

    companion object {
        private val running = WeakHashMap<RecyclerView, AutoSwipe>()
    }
}
