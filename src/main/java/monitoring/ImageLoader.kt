package monitoring

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resources.DrawableRes
import com.renravia.labellevie.domain.entities.Category
import utils.dp

/**
 * Pictures of products and categories. No image library is in the build: an image shows the
 * placeholder art, and its address is kept as the view's tag.
 */
object ImageLoader {

    /** Shows [url]'s picture in [imageView], [size] dp square when given. */
    fun load(imageView: ImageView, url: String?, size: Int? = null) {
        imageView.tag = url
        imageView.setImageResource(DrawableRes.productPlaceholder)
        size?.let { setLayoutSize(imageView, it.dp()) }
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

/** The sale label of a product tile. */
object SaleReasonFormatter {
    fun bind(textView: TextView, isOnSale: Boolean, label: String?) {
        textView.text = label
        textView.visibility = if (isOnSale && !label.isNullOrBlank()) View.VISIBLE else View.GONE
    }
}
