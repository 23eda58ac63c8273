/*
 * Tracks how much of a product to buy for a recipe ingredient and derives the amounts shown to the
 * user. updateQuantity scales the original amount by a person ratio and stores both person counts.
 * computeRemains then fills the needed and remaining amounts and their unit labels from that
 * state. Call updateQuantity first when an ingredient is linked, or both person counts stay zero
 * and the ratio is NaN. The increase and decrease methods change the whole-unit quantity and
 * recompute.
 */
package com.renravia.labellevie.domain.entities.recipe

import com.renravia.labellevie.domain.entities.Product
import monitoring.AlternatesCache
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.rint

data class IngredientProduct(
    val id: Int,
    val quantityOriginal: Int,
    val realQuantityOriginal: Double,
    val product: Product?,
    val measureUnit: String?,
    val measureName: String?
) {
    var ingredient: Ingredient? = null

    private var persons: Double = 0.0
    private var personsOriginal: Double = 0.0
    var quantityNeeded: Double = 0.0
    var quantityRemain: Double = 0.0
    var ratioQuantity: Double = 0.0
    var quantityRemainUnit: String = ""
    var quantityNeededUnit: String = ""

    var quantity: Int = quantityOriginal
    var realQuantity: Double = realQuantityOriginal

    fun computeRemains() {
        quantityRemain = AlternatesCache.round(quantity - realQuantity, 2)
        quantityRemainUnit = ""
        quantityNeeded = realQuantity
        quantityNeededUnit = measureName.orEmpty()

        if ("unit" == measureUnit || listOf("pièce", "tranche", "sachet").contains(measureName)) {
            // For counted items, the leftover fraction is multiplied by the units per product,
            // with zero or null treated as one, then floored.
            quantityRemain = floor(quantityRemain * (if (product?.unitInProduct == 0.0) 1.0 else product?.unitInProduct ?: 1.0))
        } else {
            // For other measures, amounts are scaled by tranche times 1000, and a null tranche
            // gives zero.
            quantityRemain = floor(quantityRemain * (product?.tranche ?: 0.0) * 1000)
            quantityNeeded = floor(quantityNeeded * (product?.tranche ?: 0.0) * 1000)
            quantityRemainUnit = measureUnit.orEmpty()
        }

        ingredient?.let {
            // A linked ingredient replaces the needed amount with its own quantity scaled by
            // persons over personsOriginal.
            quantityNeeded = it.quantity * (persons / personsOriginal)
            quantityNeededUnit = it.measure?.name.orEmpty()
        }

        // Quantities below one are rounded to the nearest quarter
        quantityNeeded = if (quantityNeeded < 1) {
            // For example, 0.6 / 0.25 = 2.4, rint gives 2, so the result is 0.5.
            rint(quantityNeeded / 0.25) * 0.25
        } else {
            ceil(quantityNeeded)
        }

        if (quantityNeededUnit == "pièce" || quantityNeededUnit == "unité") {
            quantityNeededUnit = ""
        }

        // Units other than g, ml, l or none get a leading space for display.
        if (quantityNeededUnit != "g" && quantityNeededUnit != "ml" && quantityNeededUnit != "l" && quantityNeededUnit != "") {
            quantityNeededUnit = " $quantityNeededUnit"
            quantityRemainUnit = " $quantityRemainUnit"
        }
    }

    fun decreaseQuantity() {
        quantity = max(0, quantity - 1)
        computeRemains()
    }

    fun increaseQuantity() {
        quantity += 1
        product?.let {
            if (!it.isUnlimitedStocks) {
                // Capped at stock only when stock is limited.
                quantity = min(quantity, it.stockQuantity)
            }
        }
        computeRemains()
    }

    fun updateQuantity(nbPersonsOrigin: Int, nbPersons: Int) {
        // For example, 1.5 for 2 persons scaled to 3 gives 2.25, then quantity 3 and ratio 0.75.
        realQuantity = realQuantityOriginal * nbPersons / nbPersonsOrigin.toDouble()
        quantity = ceil(realQuantity).toInt()
        ratioQuantity = realQuantity / quantity.toDouble()
        persons = nbPersons.toDouble()
        personsOriginal = nbPersonsOrigin.toDouble()
    }
}
