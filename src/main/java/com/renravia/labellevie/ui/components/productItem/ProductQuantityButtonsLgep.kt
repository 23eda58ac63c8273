/*
 * Quantity stepper whose decrease and increase buttons only notify the listener; the displayed
 * number changes only when setQuantity is called. The quantity lives solely in the text of
 * quantityText, which getQuantity parses back. During construction, XML attributes set the initial
 * quantity, font sizes and a fixed size for the quantity container, and a value of zero leaves the
 * matching setting unchanged.
 */
package com.renravia.labellevie.ui.components.productItem

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import databinding.ProductQuantityButtonsBinding
import extensions.applyStyledAttributes
import extensions.setVisibleIf
import resources.DrawableResources
import resources.StyleableResources

class ProductQuantityButtonsLgep(context: Context, attrs: AttributeSet?)
    : RelativeLayout(context, attrs), ProductQuantityButtonsView {

    private val binding = ProductQuantityButtonsBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Null until setListener is called, so taps before then do nothing.
     */
    private var listener: ProductQuantityButtons.Listener? = null

    init {
        binding.decreaseButton.setOnClickListener { listener?.onDecrease() }
        binding.increaseButton.setOnClickListener { listener?.onIncrease() }

        context.applyStyledAttributes(attrs, StyleableResources.productQuantityButtonsLgep) {
            setQuantityFromXml(it)
            setQuantityFontSizeFromXml(it)
            setButtonFontSizeFromXml(it)
            setFixedHeightFromXml(it)
            setFixedWidthFromXml(it)
        }

        updateBackground(getQuantity())
    }

    private fun updateBackground(quantity: Int) {
        // Only exactly zero gets the zero background; any other value, negative included, gets the
        // non-zero one.
        if(quantity == 0)
            binding.quantityContainer.setBackgroundResource(DrawableResources.quantityZero)
        else binding.quantityContainer.setBackgroundResource(DrawableResources.quantityNonZero)
    }

    private fun setButtonFontSizeFromXml(attributes: TypedArray) {
        val buttonFontSize = attributes.getDimension(StyleableResources.buttonFontSize, 0f)
        // getDimension returns pixels, so the size is applied as COMPLEX_UNIT_PX rather than being
        // scaled again as sp; zero means no attribute was given.
        if(buttonFontSize == 0f) return
        binding.decreaseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonFontSize)
        binding.increaseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonFontSize)
    }

    private fun setFixedHeightFromXml(attributes: TypedArray) {
        val fixedHeight = attributes.getDimensionPixelSize(StyleableResources.fixedHeight, 0)
        if(fixedHeight == 0) return
        val layoutParams = binding.quantityContainer.layoutParams
        layoutParams.height = fixedHeight
        // Reassigning the params is what makes the container pick up the new height.
        binding.quantityContainer.layoutParams = layoutParams
    }

    private fun setFixedWidthFromXml(attributes: TypedArray) {
        val fixedWidth = attributes.getDimensionPixelSize(StyleableResources.fixedWidth, 0)
        if(fixedWidth == 0) return
        val layoutParams = binding.quantityContainer.layoutParams
        layoutParams.width = fixedWidth
        binding.quantityContainer.layoutParams = layoutParams
    }

    private fun setQuantityFontSizeFromXml(attributes: TypedArray) {
        val quantityFontSize = attributes.getDimension(StyleableResources.quantityFontSize, 0f)
        if(quantityFontSize == 0f) return
        binding.quantityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, quantityFontSize)
    }

    private fun setQuantityFromXml(attributes: TypedArray) =
        setQuantity(attributes.getInteger(StyleableResources.quantity, 0))

    override fun getQuantity(): Int {
        // Blank text reads as 0; otherwise the text written by setQuantity is parsed, so "3" gives
        // 3.
        if(binding.quantityText.text.isNullOrBlank()) return 0
        return binding.quantityText.text.toString().toInt()
    }

    override val view: View
        get() = this
    override val rootChildView: View
        get() = binding.root

    override fun setListener(listener: ProductQuantityButtons.Listener?) {
        this.listener = listener
    }

    override fun setQuantity(quantity: Int) {
        // At zero the decrease button and number are hidden and only the increase button shows;
        // setQuantity(2) shows both with "2" and the non-zero background.
        binding.decreaseButton.setVisibleIf(quantity > 0)
        binding.quantityText.setVisibleIf(quantity > 0)
        binding.quantityText.text = quantity.toString()
        updateBackground(quantity)
    }

    /**
     * Ignored by this view; the flag has no effect.
     */
    override fun setSmaller(productQuantityButtonsSmaller: Boolean) {
    }
}
