package com.renravia.labellevie.domain.entities

import java.math.BigDecimal

/**
 * packPrice is the price of one sold unit (the pack); it is price unless the pack says otherwise.
 */
data class Product(
    val id: String,
    val name: String,
    val price: BigDecimal,
    val vendorId: String,
    val packPrice: BigDecimal = price,
    val categoryId: String? = null,
    val categoryName: String? = null,
    val brand: String? = null,
)
