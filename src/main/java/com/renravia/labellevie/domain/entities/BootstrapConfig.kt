package com.renravia.labellevie.domain.entities

import models.FormulaType
import java.math.BigDecimal
import java.util.Date

data class BootstrapConfig(
    val headerPostalCodeNoResultText: String?,
    val paymentDetailTypes: List<PaymentDetailType>?,
    val ustensilProductId: Int?,
    val ustensilProductPrice: BigDecimal?,
    val endOfLife: EndOfLife?,
    val trustpilot: Trustpilot?,
    val formulaTypes: List<FormulaType>?,
    val formulaPartTypesDefinitions: List<FormulaPartTypeDefinition>?,
    val sponsor: Sponsor?,
)

/**
 * The app is past soft end of life from soft on, and unusable from hard on.
 */
data class EndOfLife(
    val link: String?,
    val imageUrl: String?,
    val soft: Date?,
    val hard: Date?,
)

data class Trustpilot(
    val url: String?
)

data class FormulaPartTypeDefinition(
    val type: String
)
