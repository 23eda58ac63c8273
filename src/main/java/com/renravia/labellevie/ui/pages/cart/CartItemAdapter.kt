/*
 * Adapts a list of cart items to a ListView-style BaseAdapter. It inflates R.layout.cart_item and
 * reuses the rows handed back as convertView. Each bind writes the product name and the line
 * price, sets the stepper's quantity and replaces the stepper's listener. That way, taps on a
 * recycled row report the item that row shows now.
 */
package com.renravia.labellevie.ui.pages.cart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.renravia.labellevie.R
import com.renravia.labellevie.domain.entities.CartItem
import com.renravia.labellevie.ui.components.productItem.ProductQuantityButtons
import com.renravia.labellevie.ui.components.productItem.ProductQuantityButtonsLgep
import monitoring.PriceFormatter

/** The cart's rows: name, line price and the quantity stepper, whose clicks go to [listener]. */
class CartItemAdapter(
    private val context: Context,
    private val items: ArrayList<CartItem>,
    private val listener: Listener,
) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): CartItem = items[position]

    /**
     * The position is used as the id, so ids move when items are inserted or removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as it is. Only a new row is inflated.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.cart_item, parent, false)
        val item = items[position]
        // The holder is stored in the row's tag the first time and read back on later binds.
        val holder = (view.tag as? ViewHolder) ?: ViewHolder(view.findViewById(R.id.cart_item_quantity_buttons)).also { view.tag = it }
        holder.cartItem = item
        view.findViewById<TextView>(R.id.cart_item_name).text = item.product?.name
        view.findViewById<TextView>(R.id.cart_item_price).text =
            item.product?.let { PriceFormatter.format(it.packPrice * java.math.BigDecimal(item.quantity)) }
        holder.quantityButtons.setQuantity(item.localQuantity)
        // The listener is replaced on every bind, so it always refers to the current item.
        holder.quantityButtons.setListener(object : ProductQuantityButtons.Listener {
            override fun onDecrease() = listener.onDecrement(item)
            override fun onIncrease() = listener.onIncrement(item)
        })
        return view
    }

    /** A row's stepper and the line it shows. */
    class ViewHolder(val quantityButtons: ProductQuantityButtonsLgep) {
        /**
         * The item most recently bound to this row.
         */
        var cartItem: CartItem? = null
    }

    interface Listener {
        fun onDecrement(cartItem: CartItem)
        fun onIncrement(cartItem: CartItem)
    }
}
