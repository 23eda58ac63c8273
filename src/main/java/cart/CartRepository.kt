package cart

import com.renravia.labellevie.domain.entities.CartItem

/**
 * The cart as held on this device: its lines by product id. The app names it LocalCart too.
 */
object CartRepository {
    val items: MutableMap<String, CartItem> = linkedMapOf()
}
