/*
 * Wipes the member's local state at logout by resetting each repository and singleton that holds
 * session, cart or category data.
 */
package ff

import cart.CartRepository
import com.renravia.labellevie.AppState
import com.renravia.labellevie.data.repositories.CacheRepository
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.data.repositories.ExtraCategoryRepository
import jg.CartState

/** Drops what the signed-in member left on the device (logout). */
object LocalDataCleaner {
    fun clear() {
        CacheRepository.clearSession()
        CartRepository.clear()
        // Nulling CategoriesRepository.cartState matters because ProductCartHelper.observeCart
        // skips null. The last backend cart is therefore not pushed back into the device cart just
        // cleared.
        CartState.reset()
        CategoryRepository.clearCache()
        ExtraCategoryRepository.clear()
        AppState.reset()
    }
}
