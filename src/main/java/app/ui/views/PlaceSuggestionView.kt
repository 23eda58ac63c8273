/*
 * Shows one Places autocomplete prediction, with the parts matching the query drawn in the accent
 * color. The span style is kept in the companion and reused by every instance.
 */
package app.ui.views

import android.content.Context
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.resources.AppColors
import com.google.android.libraries.places.api.model.AutocompletePrediction
import databinding.PlaceItemBinding

class PlaceSuggestionView(context: Context) : RelativeLayout(context) {
    private val binding: PlaceItemBinding = PlaceItemBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Runs after binding is inflated, because initializers execute in declaration order. This
        // ensures the style exists before setData reads it.
        ensureHighlightStyle(context)
    }

    fun setData(autocompletePrediction: AutocompletePrediction) {
        // The suffix is removed only when the text ends exactly with ", France"; otherwise the
        // text is shown unchanged.
        binding.predictionText.text = autocompletePrediction.getFullText(highlightStyle).removeSuffix(", France")
    }

    companion object {
        // Shared by all instances, created once on first use
        private var highlightStyle: CharacterStyle? = null

        /**
         * The color is resolved from the first context that creates a view, and later contexts
         * reuse that same span.
         */
        private fun ensureHighlightStyle(context: Context) {
            if (highlightStyle == null) {
                highlightStyle = ForegroundColorSpan(ContextCompat.getColor(context, AppColors.accentColor))
            }
        }
    }
}
