package result

import ze.Cart

/** A cart call's error body, read: the cart it carried and the message to show. */
data class CartResult(val cart: Cart?, val errorMessage: String?)
