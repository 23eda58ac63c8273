package com.renravia.labellevie.domain.entities

import monitoring.PriceFormatter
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
    val pictureThumbnail: String = "",
    val isOnSale: Boolean = false,
    val saleReasonLabel: String? = null,
    val originalPrice: BigDecimal? = null,
    val saleRate: Int = 0,
    val isBio: Boolean = false,
    val weightAndWeightPriceFormattedListing: String? = null,
    val minShippingTimeLabelShort: String? = null,
    val promotion: ProductPromotion? = null,
    val isHotChoiceEnabled: Boolean = false,
    val formulaPartType: String? = null,
    val formulaExtraPrice: BigDecimal? = null,
    val formulaContent: List<Product>? = null,
) {
    /** Hot (true) or cold (false) as the user chose it; null before any choice. */
    var isHotChoice: Boolean? = null

    fun setHotChoice(isHot: Boolean) {
        isHotChoice = isHot
    }

    /** The cutlery add-on the checkout offers (the bootstrap's ustensil product). */
    val isUstensil: Boolean
        get() = com.renravia.labellevie.data.repositories.ConfigRepository.isUstensilAllowed() &&
            id == com.renravia.labellevie.data.repositories.ConfigRepository.getUstensilProductId()

    /** The price as the product lists show it. */
    val priceFormattedListing: String get() = PriceFormatter.format(packPrice)
}

/** A promotion on a product, as its label says it; a buy-N promotion sells bulkQuantity units at once. */
data class ProductPromotion(val label: String?, val shortLabel: String?, val bulkQuantity: Int? = null)
