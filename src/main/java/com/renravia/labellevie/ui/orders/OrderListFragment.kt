/*
 * Lists the member's orders as OrderView rows rebuilt from each completed fetch result, with a
 * message when there are none. A row's reorder action opens a dialog with one quantity control per
 * product and, on confirm, hands those products to the activity-scoped CartViewModel; the invoice
 * action opens the order's invoice link.
 */
package com.renravia.labellevie.ui.orders

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.ui.views.OrderView
import com.renravia.labellevie.R
import com.renravia.labellevie.data.repositories.OrderRepository
import com.renravia.labellevie.domain.entities.Order
import com.renravia.labellevie.ui.cart.CartViewModel
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The orders list of OrdersActivity: one OrderView row per order of the member. Re-ordering asks
 * the quantities, then adds the products to the cart through the activity's CartViewModel.
 */
class OrderListFragment : Fragment() {
    /**
     * Scoped to the activity, so products added here reach the cart shared with the activity's
     * other fragments.
     */
    private val cartViewModel: CartViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_order_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<LinearLayout>(R.id.orders_list)
        val message = view.findViewById<TextView>(R.id.orders_message)
        // Tied to the view's lifecycle, so collection stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            OrderRepository.fetchOrders().collect { result ->
                if (!result.isComplete) return@collect
                val orders = result.data.orEmpty()
                Timber.d("=====> orders ${orders.size} error=${result.error?.message}")
                // The text is set either way but shown only when the list is empty: the error
                // message if there is one, else the empty-list text.
                message.text = result.error?.message ?: getString(R.string.orders_empty)
                message.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
                // Rows are cleared first so a later completed result replaces the list instead of
                // appending to it.
                list.removeAllViews()
                orders.forEach { order -> list.addView(orderRow(order)) }
            }
        }
    }

    private fun orderRow(order: Order) = OrderView(requireContext()).apply {
        setData(order)
        listener = object : OrderView.OrderActionListener {
            override fun onReorderRequested() = askReorderQuantities(order)

            override fun onInvoiceRequested() {
                // Orders without an invoice URL ignore the tap.
                order.invoiceUrl?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            }
        }
    }

    /** One quantity control per product, starting at the quantity bought. */
    private fun askReorderQuantities(order: Order) {
        val rows = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        order.products.forEach { product ->
            product.addToCartQuantity = product.quantityBought.coerceAtLeast(1)
            val row = layoutInflater.inflate(R.layout.order_product_row, rows, false)
            row.findViewById<TextView>(R.id.order_product_name).text = product.name
            row.findViewById<OrderQuantityView>(R.id.order_quantity_view).orderProduct = product
            rows.addView(row)
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.reorder_title)
            .setView(rows)
            .setPositiveButton(R.string.reorder_confirm) { _, _ -> cartViewModel.addOrderProducts(order.products) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
