/*
 * Card view showing an image and a name for either a Product or a Recipe. The binding is public,
 * so callers can reach its views directly.
 */
package app.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.renravia.labellevie.domain.entities.Product
import com.renravia.labellevie.domain.entities.recipe.Recipe
import databinding.ProductItemBinding
import monitoring.ImageLoader

class ProductCardView(context: Context?) : RelativeLayout(context) {
    val binding: ProductItemBinding = ProductItemBinding.inflate(LayoutInflater.from(context), this, true)

    fun setData(product: Product) {
        ImageLoader.loadImage(binding.imageView, product.pictureUrl)
        binding.nameText.text = product.name
    }

    fun setData(recipe: Recipe) {
        // Candidates are passed in order: thumbnail preset, then full preset, then picture. The
        // safe calls leave null in a slot when presetsThumb or presets is missing.
        ImageLoader.loadFirstAvailableImage(binding.imageView, arrayOf(recipe.presetsThumb?.preset400, recipe.presets?.preset400, recipe.picture))
        binding.nameText.text = recipe.name
    }
}
