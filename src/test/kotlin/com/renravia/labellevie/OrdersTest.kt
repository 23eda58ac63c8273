/*
 * Signs in, opens OrdersActivity and works on its four order rows. Each row is checked for its
 * date, its item count with formatted price, its status text and color, and its invoice button,
 * which only the third row shows and which opens the backend's invoice URL. A re-order taps a
 * row's button, lets the test adjust quantities in the dialog, confirms it, then reads the cart
 * from CategoriesRepository. A re-order beyond stock leaves a trimmed cart and shows a stock error
 * dialog naming the product and a quantity.
 */
package com.renravia.labellevie

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renravia.labellevie.data.repositories.CacheRepository
import com.renravia.labellevie.data.repositories.CategoriesRepository
import com.renravia.labellevie.ui.orders.OrdersActivity
import monitoring.PriceFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.math.BigDecimal

/** The orders screen: the member's orders from the backend, invoice, re-order through the cart. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    @get:Rule val backend = TestBackend()

    private fun openOrders(): Pair<OrdersActivity, LinearLayout> {
        startToHome().authViewModel.login("claire.martin@example.com", "Potager2024")
        waitUntil { CacheRepository.accessToken.isNotEmpty() }
        val activity = Robolectric.buildActivity(OrdersActivity::class.java).setup().get()
        val list = activity.findViewById<LinearLayout>(R.id.orders_list)
        // Every test indexes rows 0 to 3, so it waits for exactly four order rows.
        waitUntil { list.childCount == 4 }
        return activity to list
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * adjust receives the dialog's content as a LinearLayout of product rows. The default does
     * nothing, so the order's own quantities are confirmed.
     */
    private fun reorder(row: View, adjust: (LinearLayout) -> Unit = {}) {
        row.findViewById<View>(R.id.reorder_button).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        adjust(shadowOf(dialog).view as LinearLayout)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Maps product id to quantity. It stays null until the cart state holds items, which is what
     * the first test waits on.
     */
    private fun cartQuantities() = CategoriesRepository.cartState.value?.cartItems?.associate { it.product?.id to it.quantity }

    @Test fun ordersAreListedWithTheirStatusAndInvoiceAndOneIsOrderedAgain() {
        val (activity, list) = openOrders()
        val received = list.getChildAt(2)
        assertEquals("Commande du 20 février 2024", received.text(R.id.order_date_text))
        // The price goes through PriceFormatter, so the expected text follows the app's own number
        // format.
        assertEquals("2 articles - " + PriceFormatter.format(BigDecimal("12.50")), received.text(R.id.summary_text))
        assertEquals("Reçue", received.text(R.id.status_text))
        // Only the received order, index 2, shows an invoice button.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.GONE), (0..3).map { list.getChildAt(it).findViewById<View>(R.id.invoice_button).visibility })
        val colors = (0..3).map { list.getChildAt(it).findViewById<TextView>(R.id.status_text).currentTextColor }
        // Color resources are resolved to ARGB values so they can be compared with
        // currentTextColor; the first two rows use accent and the last two muted.
        assertEquals(listOf(R.color.accent, R.color.accent, R.color.muted, R.color.muted).map { ContextCompat.getColor(activity, it) }, colors)
        received.findViewById<View>(R.id.invoice_button).performClick()
        // The invoice opens as an intent whose data is the backend base URL plus the invoice path
        // of order 8975.
        assertEquals(backend.server.baseUrl + "api/v1/orders/8975/invoice", shadowOf(activity).nextStartedActivity.dataString)

        // One increment tap on the dialog's first product row; afterwards the cart is expected to
        // hold 2 of each product.
        reorder(list.getChildAt(1)) { rows -> rows.getChildAt(0).findViewById<View>(R.id.incrementButton).performClick() }
        waitUntil { cartQuantities() != null }
        assertEquals(mapOf("P100" to 2, "P101" to 2), cartQuantities())
        // Once the products are added, an alert with order_products_added must be the latest
        // dialog.
        waitUntil { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message == activity.getString(R.string.order_products_added) }
    }

    @Test fun reorderBeyondTheStockTakesTheExcessOutAndShowsTheStockError() {
        val (activity, list) = openOrders()
        // Confirms the received order with its own quantities, which asks for more than the stock
        // of one product.
        reorder(list.getChildAt(2))
        waitUntil { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title == activity.getString(R.string.stock_error_title) }
        // Only checks that the message contains the product name with 2, not the whole text.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.contains("Jus d'orange pressé : 2"))
        // P100 remains at 1 and P101 is absent, so the excess was taken out of the cart.
        assertEquals(mapOf("P100" to 1), cartQuantities())
    }
}
