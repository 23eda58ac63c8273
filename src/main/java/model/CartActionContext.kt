package model

import com.renravia.labellevie.domain.entities.Category
import com.renravia.labellevie.domain.entities.slugify

/** Where a cart action comes from, for its tracking: the origin and the category shown. */
class CartActionContext private constructor(val origin: String?, val category: Category?) {

    /** The page the action was made on: the category's path, or the origin. */
    val pagePath: String? get() = category?.let { "/categorie/${it.slugify()}" } ?: origin

    companion object {
        fun create(origin: String?, category: Category?) = CartActionContext(origin, category)
    }
}
