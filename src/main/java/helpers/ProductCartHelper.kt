package helpers

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import bam.BamViewModel
import cart.CartItemQuantityEvent
import cart.CartRepository
import cart.CartViewModel
import com.renravia.labellevie.data.repositories.CategoriesRepository
import com.renravia.labellevie.domain.entities.Product
import common.Event
import kotlinx.coroutines.launch
import app.resources.StringRes
import com.renravia.labellevie.ui.AlertHelper

/** Glue between a product screen and the cart. */
object ProductCartHelper {

    /**
     * While [fragment]'s view lives, each cart the backend returns becomes the device cart, and
     * each line whose quantity changed is announced on [cartViewModel]'s quantity events.
     */
    fun observeCart(fragment: Fragment, cartViewModel: CartViewModel) {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            CategoriesRepository.cartState.collect { cart ->
                cart ?: return@collect
                val before = CartRepository.items.mapValues { it.value.quantity }
                CartRepository.updateCart(cart)
                val after = CartRepository.items.mapValues { it.value.quantity }
                (before.keys + after.keys).filter { before[it] != after[it] }.forEach { productId ->
                    val quantity = after[productId] ?: 0
                    val type = if (quantity > (before[productId] ?: 0)) CartItemQuantityEvent.Type.ADD else CartItemQuantityEvent.Type.REMOVE
                    cartViewModel.cartQuantityEvents.value = Event(CartItemQuantityEvent(productId, quantity, type))
                }
            }
        }
    }

    /** A buy-N promotion puts its N units in the cart at once; true when [product] has one. */
    fun isHandledByPromotion(fragment: Fragment, bamViewModel: BamViewModel, product: Product): Boolean {
        val bulk = product.promotion?.bulkQuantity ?: return false
        if (!fragment.isAdded) return false
        val context = fragment.requireContext()
        bamViewModel.buyBulk(product, bulk) { error ->
            AlertHelper.showError(context, context.getString(StringRes.error_title), error.message)
        }
        return true
    }
}
