/*
 * Shows product thumbnails in a RecyclerView. setItems replaces the whole list and redraws every
 * row, and each bound row hands the product's thumbnail reference to ImageLoader for its
 * ImageView. The inflated layout needs an ImageView as its root, since onCreateViewHolder casts it
 * directly.
 */
package delivery

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renravia.labellevie.domain.entities.Product
import app.resources.AppLayouts
import monitoring.ImageLoader

class ProductImageAdapter(context: Context) : RecyclerView.Adapter<ProductImageAdapter.ImageViewHolder>() {

    // region - Properties
    private val inflater = LayoutInflater.from(context)
    private var products = listOf<Product>()
    // endregion

    // region - View Holder
    class ImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
    // endregion

    // region - Adapter methods
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = inflater.inflate(AppLayouts.productImage, parent, false) as ImageView
        return ImageViewHolder(view)
    }

    override fun getItemCount(): Int = products.size

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val product = products[position]
        ImageLoader.load(holder.imageView, product.pictureThumbnail)
    }
    // endregion

    // region - Public API
    public fun setItems(items: List<Product>) {
        this.products = items
        // All visible rows are rebound because no per-item diff is computed; the list is held by
        // reference, not copied.
        notifyDataSetChanged()
    }
    // endregion
}
