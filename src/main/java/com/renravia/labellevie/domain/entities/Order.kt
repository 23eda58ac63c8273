package com.renravia.labellevie.domain.entities

import java.math.BigDecimal
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * source is how the order was placed ("" for a plain order); the shipping times bound the slot.
 * status is the backend's code ("pending", "received", "canceled"...), statusMessage its text.
 */
data class Order(
    val id: Int,
    val amount: BigDecimal,
    val products: List<OrderProduct>,
    val source: String,
    val status: String,
    val shippingAddress: Address?,
    val shippingTimeStart: ZonedDateTime?,
    val shippingTimeEnd: ZonedDateTime?,
    val displayTrustpilot: Boolean?,
    val displayRateStore: Boolean?,
    val orderTime: ZonedDateTime? = null,
    val statusMessage: String? = null,
    val invoiceUrl: String? = null,
) {
    /** "12 mars 2024"; empty without an order time. */
    val orderTimeFormated: String
        get() = orderTime?.format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.FRANCE)).orEmpty()

    /**
     * "mardi 12 mars, 12:00 - 13:00"; null without a start time.
     */
    fun getShippingTimeFormated(): String? {
        val start = shippingTimeStart ?: return null
        val day = start.format(DateTimeFormatter.ofPattern("EEEE d MMMM, HH:mm", Locale.FRANCE))
        return shippingTimeEnd?.let { "$day - ${it.format(DateTimeFormatter.ofPattern("HH:mm"))}" } ?: day
    }
}

/**
 * addToCartQuantity is the quantity chosen to order again, null until one is chosen.
 */
data class OrderProduct(
    val id: String,
    val name: String,
    val amount: BigDecimal,
    val quantityBought: Int,
    var addToCartQuantity: Int? = null,
)
