package com.renravia.labellevie.ui.components.productItem

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** The quantity buttons' clicks. */
interface ProductQuantityButtons {
    interface Listener {
        fun onDecrease()
        fun onIncrease()
    }
}

/** A quantity stepper view (ProductQuantityButtonsLgep). */
interface ProductQuantityButtonsView {
    fun getQuantity(): Int
    val view: View
    val rootChildView: View
    fun setListener(listener: ProductQuantityButtons.Listener?)
    fun setQuantity(quantity: Int)
    fun setSmaller(productQuantityButtonsSmaller: Boolean)
}

/** A product tile's button, as the tile reads it: the quantity it shows and its views. */
interface ProductQuantityButton {
    var quantity: Int
    val view: View
    val rootChildView: View
}

/**
 * The product tile's quantity button: a ProductQuantityButtonsLgep stepper, read as a
 * ProductQuantityButton. In select mode (formula) it shows 1 when the product is selected.
 */
class ProductQuantityButtonCompact(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), ProductQuantityButton {

    val stepper = ProductQuantityButtonsLgep(context, null).also { addView(it) }

    override var quantity: Int
        get() = stepper.getQuantity()
        set(value) = stepper.setQuantity(value)

    override val view: View get() = this
    override val rootChildView: View get() = stepper

    fun setIsSelected(isSelected: Boolean) {
        this.isSelected = isSelected
        quantity = if (isSelected) 1 else 0
    }
}
