package listeners

import com.renravia.labellevie.domain.entities.Product

/** The hot/cold choice of a product. */
interface HotChoiceListener {
    fun onChoiceChanged(product: Product, isHotChoice: Boolean)

    /** The dialog closed; [isHotChoice] is null when nothing was chosen. */
    fun onChoiceDismissed(isHotChoice: Boolean?)
}
