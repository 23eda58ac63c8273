package monitoring

import android.graphics.BitmapFactory
import android.widget.ImageView
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/** Loads pictures from their URL into image views. */
object ImageLoader {
    private val client = OkHttpClient()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The URL each view shows last, so a late answer for a recycled view is dropped. */
    private val requested = WeakHashMap<ImageView, String>()

    /** Shows the picture at url in view; a blank url clears it. */
    fun load(view: ImageView, url: String) {
        requested[view] = url
        view.setImageDrawable(null)
        if (url.isBlank()) return
        scope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                runCatching {
                    client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                        response.body?.takeIf { response.isSuccessful }?.bytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                    }
                }.onFailure { Timber.w(it, "=====> ImageLoader failed url=$url") }.getOrNull()
            }
            if (bitmap != null && requested[view] == url) view.setImageBitmap(bitmap)
        }
    }
}

/** Loads url into this view, cropped to fill it or fitted inside it. */
fun ImageView.load(url: String, centerCrop: Boolean, fitCenter: Boolean) {
    if (centerCrop) scaleType = ImageView.ScaleType.CENTER_CROP else if (fitCenter) scaleType = ImageView.ScaleType.FIT_CENTER
    ImageLoader.load(this, url)
}
