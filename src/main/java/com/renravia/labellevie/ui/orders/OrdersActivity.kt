/*
 * Hosts the orders screen with an Up-enabled toolbar and watches an activity-scoped CartViewModel
 * for two kinds of event: a finished cart operation whose value is false starts a stock check
 * through the cart manager, and a cart notice is shown as an information dialog. When the stock
 * check reports removed items, a stock error dialog lists them. On first creation a redirect in
 * the intent extras is handed to Navigator, and Back and Up both return through
 * Navigator.navigateBack.
 */
package com.renravia.labellevie.ui.orders

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.renravia.labellevie.Dialogs
import com.renravia.labellevie.R
import com.renravia.labellevie.cart.CartNotices
import com.renravia.labellevie.services.CartServices
import com.renravia.labellevie.ui.AccountDestination
import com.renravia.labellevie.ui.BaseActivity
import com.renravia.labellevie.ui.Navigator
import com.renravia.labellevie.ui.cart.CartListener
import com.renravia.labellevie.ui.cart.CartViewModel
import com.renravia.labellevie.ui.common.Event
import timber.log.Timber

class OrdersActivity : BaseActivity() {
    private lateinit var cartViewModel: CartViewModel

    override fun createScreenConfig(): AccountDestination = AccountDestination.Orders()

    fun setupToolbar() {
        // The cast requires activity_orders, set just before this call, to contain a Toolbar with
        // the id toolbar.
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onBackPressed() {
        Navigator.navigateBack(this)
    }

    private fun checkCartStock(cartItemAdded: Boolean) {
        Timber.d(" ======> checkCartStockIsValid")
        // The outcome arrives through this listener; a valid stock is only logged.
        CartServices.instance.cartManager().validateStock(cartViewModel, object : CartListener {
            override fun onStockValid() {
                Timber.d("======> onCartItemsStockValid ")
            }

            override fun onStockError(itemsRemoved: Map<String, Int>) {
                Timber.d(" ======> onCartStockError")
                // Both dialog callbacks are empty, so closing the dialog has no further effect
                // here.
                Dialogs.showStockErrorDialog(this@OrdersActivity, itemsRemoved, object : Dialogs.DialogCallback {
                    override fun onConfirm() {
                    }

                    override fun onDismiss() {
                    }
                })
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("====> onCreate")
        setContentView(R.layout.activity_orders)
        setupToolbar()

        cartViewModel = ViewModelProvider(this).get(CartViewModel::class.java)

        cartViewModel.cartOperationFinished().observe(this, {
            Timber.d("====> OrdersAct cartOperationFinishedEvent")
            val updated = it.consume()
            // Only an explicit false runs the check; a consumed value of true or null skips it.
            if(updated != null && !updated)
                checkCartStock(false)
        })

        cartViewModel.cartNotices().observe(this) { e: Event<CartNotices.CartNotice> ->
            val notice = e.consume()
            // A null consumed notice shows no dialog.
            notice?.let {
                Dialogs.showDialog(this, getString(R.string.title_information), it.message())
            }
        }

        // On first creation, follow a redirect passed in the intent extras.
        if(savedInstanceState == null) {
            val extras = intent.getExtras()
            if(extras != null && extras.containsKey("redirect")) {
                val allExtras = intent.extras ?: Bundle()
                Navigator.navigateWithExtras(this, allExtras)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
