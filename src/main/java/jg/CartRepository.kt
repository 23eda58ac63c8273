package jg

import com.renravia.labellevie.data.repositories.CategoriesRepository

/** The device cart under the package some screens import it from. */
typealias CartRepository = cart.CartRepository
typealias CheckoutStorage = cart.CheckoutStorage

/** The state of the last cart operation. */
object CartState {
    /** Forgets the cart the backend last returned. */
    fun reset() {
        CategoriesRepository.cartState.value = null
    }
}
