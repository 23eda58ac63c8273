/*
 * A compound view that shows and edits the add-to-cart quantity of one OrderProduct with minus and
 * plus buttons. Setting orderProduct rebuilds the view, which writes the current quantity and
 * attaches the click handlers. Each click changes addToCartQuantity on that same product object
 * and then refreshes the text, and getQuantity reads the value back from the product.
 */
package com.renravia.labellevie.ui.orders

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.renravia.labellevie.R
import com.renravia.labellevie.ViewIds
import com.renravia.labellevie.domain.entities.OrderProduct
import com.renravia.labellevie.ui.products.ProductQtyListener
import timber.log.Timber

class OrderQuantityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var orderProduct: OrderProduct? = null
        set(value) {
            field = value
            // Assigning null leaves the earlier text and handlers in place.
            if (value != null) {
                buildLayout()
            }
        }

    var productQtyListener: ProductQtyListener? = null

    init {
        readAttributes(attrs)
        initLayout()
    }

    private fun readAttributes(attrs: AttributeSet?) {

    }

    private fun initLayout() {
        LayoutInflater.from(context).inflate(layout, this, true)
        // Runs before any product is set, so the quantity text starts empty and the buttons change
        // nothing until orderProduct is assigned.
        buildLayout()
    }

    fun getQuantity(): Int? {
        Timber.d("======> getQuantity productId=${orderProduct?.id} addToCartQuantity=${orderProduct?.addToCartQuantity} name=${orderProduct?.name}")
        return orderProduct?.addToCartQuantity
    }

    fun decrementQty() {
        Timber.d("======> decrementQty productId=${orderProduct?.id}")
        orderProduct?.apply {
            // Requires addToCartQuantity to be non-null once a product is set; for example 3
            // becomes 2, and 1 stays 1.
            val currentQuantity = addToCartQuantity
            // The quantity never drops below one.
            addToCartQuantity = (currentQuantity!! - 1).coerceAtLeast(1)
        }
    }

    private fun incrementQty() {
        Timber.d("======> incrementQty productId=${orderProduct?.id}")
        orderProduct?.apply {
            val currentQuantity = addToCartQuantity
            // No upper bound is applied here.
            addToCartQuantity = (currentQuantity!! + 1)
        }
    }

    private fun updateQuantityText() {
        Timber.d("=====> add_to_cart_quantity id=${orderProduct?.id} addToCartQuantity=${orderProduct?.addToCartQuantity} name=${orderProduct?.name} ")
        findViewById<TextView>(ViewIds.quantityText)?.text = orderProduct?.addToCartQuantity?.toString()
    }

    fun buildLayout() {
        Timber.d("====> buildLayout _productId=${orderProduct?.id} ")
        updateQuantityText()

        // setOnClickListener replaces the earlier handler, so each rebuild after a product change
        // leaves one handler per button.
        findViewById<TextView>(ViewIds.decrementButton)?.setOnClickListener {
            decrementQty()
            updateQuantityText()
        }

        findViewById<TextView>(ViewIds.incrementButton)?.setOnClickListener {
            incrementQty()
            updateQuantityText()
        }
    }

    private val layout get() = R.layout.custom_view_order_quantity
}
