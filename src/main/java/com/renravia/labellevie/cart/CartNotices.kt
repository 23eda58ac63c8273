package com.renravia.labellevie.cart

/** Messages about the cart that the screens show to the member. */
object CartNotices {
    class CartNotice(private val text: String) {
        fun message(): String = text
    }
}
