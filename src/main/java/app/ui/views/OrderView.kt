/*
 * Renders one order row showing its date, item count with formatted amount, and a colored status
 * line. The reorder and invoice buttons forward clicks to an optional listener.
 */
package app.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.resources.AppColors
import com.renravia.labellevie.domain.entities.Order
import databinding.OrderItemBinding
import monitoring.PriceFormatter

class OrderView(context: Context) : FrameLayout(context) {
    private val binding: OrderItemBinding = OrderItemBinding.inflate(LayoutInflater.from(context), this, true)

    interface OrderActionListener {
        fun onReorderRequested()
        fun onInvoiceRequested()
    }

    var listener: OrderActionListener? = null

    fun setData(order: Order) {
        // The invoice button appears only when the status is exactly "received".
        binding.invoiceButton.visibility = if (order.status == "received") VISIBLE else GONE
        binding.orderDateText.text = "Commande du " + order.orderTimeFormated
        // Three products give "3 articles - " followed by the formatted amount.
        binding.summaryText.text = order.products.size.toString() + " articles - " + PriceFormatter.formatPrice(order.amount)
        binding.statusText.text = order.statusMessage
        binding.statusText.setTextColor(getStatusColor(getContext(), order.status))
        // The listener is read when the click happens, so it can be set after setData, and a null
        // listener makes clicks do nothing.
        binding.reorderButton.setOnClickListener { listener?.onReorderRequested() }
        binding.invoiceButton.setOnClickListener { listener?.onInvoiceRequested() }
    }

    companion object {
        /**
         * Both "canceled" and "received" map to the muted color, and any other status, such as
         * "pending", maps to the accent color.
         */
        fun getStatusColor(context: Context, status: String): Int {
            return ContextCompat.getColor(context,
                if (status == "canceled") AppColors.mutedColor else
                    if (status == "received") AppColors.mutedColor else AppColors.accentColor)
        }
    }
}
