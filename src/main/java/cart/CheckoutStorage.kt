package cart

import com.renravia.labellevie.domain.entities.Formula
import com.renravia.labellevie.domain.entities.Product
import json.GsonProvider
import preferences.PreferenceStore
import ze.Cart

/** What the checkout keeps across starts: the last cart; and the formulas being composed. */
class CheckoutStorage {
    fun saveCart(cart: Cart) = PreferenceStore.edit { it.putString(KEY_CART, GsonProvider.gson.toJson(cart)) }

    companion object {
        private const val KEY_CART = "checkout_cart"

        /** Formulas being composed, by formula id. */
        private val formulas = mutableMapOf<String, Formula>()

        fun getFormula(formulaId: String): Formula? = formulas[formulaId]

        fun hasFormula(formulaId: String): Boolean = formulaId in formulas

        /** Forgets the saved cart and the formulas being composed (the cart was emptied). */
        fun clear() {
            formulas.clear()
            PreferenceStore.edit { it.remove(KEY_CART) }
        }

        fun clearFormula(formulaId: String) {
            formulas.remove(formulaId)
        }

        /**
         * Puts [product] in the part its part type fills, replacing the product chosen there;
         * [formula] starts the formula when none is stored. Null when the product fills no part.
         */
        fun addProductToFormula(formulaId: String, product: Product, formula: Formula?): Formula? {
            val current = formulas[formulaId] ?: formula ?: return null
            val partType = product.formulaPartType ?: return null
            val parts = current.type?.parts() ?: return null
            val part = parts.firstOrNull { it.partType() == partType } ?: return null
            // One product per slot: an alternative of the same slot gives way.
            parts.filter { it.index() == part.index() }.forEach { current.products.remove(it.partType()) }
            current.products[partType] = product
            formulas[formulaId] = current
            return current
        }

        fun removeProductFromFormula(formulaId: String, product: Product): Formula? {
            val current = formulas[formulaId] ?: return null
            current.products.values.removeAll { it.id == product.id }
            return current
        }

        /** The formula as one product, complete or not. */
        fun findProduct(formulaId: String): Product? = formulas[formulaId]?.toProduct()

        /** The formula as one cart product, once every part is chosen. */
        fun getFormulaProduct(formulaId: String): Product? = formulas[formulaId]?.takeIf { it.isComplete() }?.toProduct()
    }
}
