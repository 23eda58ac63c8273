package monitoring

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resources.DrawableRes
import com.renravia.labellevie.domain.entities.Category
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import utils.dp

/** Loads pictures from their URL into image views; the placeholder art shows until then. */
object ImageLoader {
    private val client = OkHttpClient()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The URL each view shows last, so a late answer for a recycled view is dropped. */
    private val requested = WeakHashMap<ImageView, String>()

    /** Sets [view]'s margins in pixels, when its parent's layout params have margins. */
    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        (view.layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.setMargins(left, top, right, bottom)
    }

    /** Shows the picture at [url] in [view], [size] dp square when given; a blank url keeps the placeholder. */
    fun load(view: ImageView, url: String?, size: Int? = null) {
        size?.let { setLayoutSize(view, it.dp()) }
        view.tag = url
        view.setImageResource(DrawableRes.productPlaceholder)
        if (url.isNullOrBlank()) return
        requested[view] = url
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

    /** Sets [view]'s width and height to [size] (pixels, or MATCH_PARENT -1 / WRAP_CONTENT -2). */
    fun setLayoutSize(view: View, size: Int) {
        val params = view.layoutParams ?: return
        params.width = size
        params.height = size
        view.layoutParams = params
    }

    /**
     * How the sub-categories of [category] show in its strip: their name, with their picture
     * above it when they have one.
     */
    fun forCategory(category: Category?): (TextView, Category) -> Unit = { textView, child ->
        textView.text = child.name
        textView.tag = child.picture.takeIf { it.isNotEmpty() }
        val picture = if (child.picture.isNotEmpty()) textView.context.getDrawable(DrawableRes.productPlaceholder) else null
        textView.setCompoundDrawablesWithIntrinsicBounds(null, picture, null, null)
    }
}

/** Loads url into this view, cropped to fill it or fitted inside it. */
fun ImageView.load(url: String, centerCrop: Boolean, fitCenter: Boolean) {
    if (centerCrop) scaleType = ImageView.ScaleType.CENTER_CROP else if (fitCenter) scaleType = ImageView.ScaleType.FIT_CENTER
    ImageLoader.load(this, url)
}

/** The sale label of a product tile. */
object SaleReasonFormatter {
    fun bind(textView: TextView, isOnSale: Boolean, label: String?) {
        textView.text = label
        textView.visibility = if (isOnSale && !label.isNullOrBlank()) View.VISIBLE else View.GONE
    }
}
