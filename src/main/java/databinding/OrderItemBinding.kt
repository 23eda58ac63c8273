/*
 * Finds the five views of an order row once, when the binding is built, so that each bind reads
 * fields instead of searching the view tree. The constructor is private, so inflate is the only
 * way to get a binding.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renravia.labellevie.R

/** View binding of layout/order_item.xml. */
class OrderItemBinding private constructor(val root: View) {
    val invoiceButton: View = root.findViewById(R.id.invoice_button)
    val reorderButton: View = root.findViewById(R.id.reorder_button)
    val orderDateText: TextView = root.findViewById(R.id.order_date_text)
    val summaryText: TextView = root.findViewById(R.id.summary_text)
    val statusText: TextView = root.findViewById(R.id.status_text)

    companion object {
        // The row is inflated against parent without attaching it, so the parent's layout params
        // still apply. It is added by hand only when attachToParent is true.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): OrderItemBinding =
            OrderItemBinding(inflater.inflate(R.layout.order_item, parent, false).also { if (attachToParent) parent.addView(it) })
    }
}
