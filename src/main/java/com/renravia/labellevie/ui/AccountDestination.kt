package com.renravia.labellevie.ui

import android.app.Activity
import com.renravia.labellevie.ui.giftcodes.GiftCodesActivity
import com.renravia.labellevie.ui.orders.OrdersActivity

/** The account screens that are activities of their own, by the activity that shows each. */
sealed class AccountDestination(val activity: Class<out Activity>) {
    class Orders : AccountDestination(OrdersActivity::class.java)
    class GiftCodes : AccountDestination(GiftCodesActivity::class.java)

    companion object {
        /** The destination an intent extra names ("orders", "gift_codes"), if any. */
        fun named(name: String?): AccountDestination? = when (name) {
            "orders" -> Orders()
            "gift_codes" -> GiftCodes()
            else -> null
        }
    }
}
