package com.renravia.labellevie.domain.entities

import models.FormulaType
import java.math.BigDecimal

/**
 * A formula (meal deal) being composed: one product per part type of its [type].
 */
data class Formula(
    val id: String,
    val name: String,
    val type: FormulaType?,
    val price: Double,
    val image: String,
) {
    /** The chosen product of each part type. */
    val products: MutableMap<String, Product> = linkedMapOf()

    fun productForPartType(partType: String): Product? = products[partType]

    fun selectedPartTypes(): Collection<String> = products.keys

    /** Every part of the formula type has its product. */
    fun isComplete(): Boolean = type?.parts()?.groupBy { it.index() }?.values?.all { row -> row.any { it.partType() in products } } == true

    /** The formula as one product to put in the cart; its parts are its content. */
    fun toProduct(): Product = Product(
        id = id, name = name, price = BigDecimal.valueOf(price), vendorId = "", pictureThumbnail = image,
        formulaContent = products.values.toList(),
    )
}
