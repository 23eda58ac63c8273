package cart

import json.GsonProvider
import preferences.PreferenceStore
import ze.Cart

/** What the checkout keeps across starts: the last cart. */
class CheckoutStorage {
    fun saveCart(cart: Cart) = PreferenceStore.edit { it.putString(KEY_CART, GsonProvider.gson.toJson(cart)) }

    private companion object {
        const val KEY_CART = "checkout_cart"
    }
}
