/*
 * Wraps an inflated place_item row and holds its prediction text view, which is looked up once
 * when the binding is built.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renravia.labellevie.R

/** View binding of layout/place_item.xml. */
class PlaceItemBinding private constructor(val root: View) {
    val predictionText: TextView = root.findViewById(R.id.prediction_text)

    companion object {
        // Passing parent with false gives the root the parent's layout params without attaching
        // it. The row joins parent only when attachToParent is true.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): PlaceItemBinding {
            val root = inflater.inflate(R.layout.place_item, parent, false)
            if (attachToParent) parent.addView(root)
            return PlaceItemBinding(root)
        }
    }
}
