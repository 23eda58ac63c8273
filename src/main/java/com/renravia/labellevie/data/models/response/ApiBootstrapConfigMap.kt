/*
 * Turns the bootstrap config the backend sends into the domain BootstrapConfig in one pass. Plain
 * fields are copied as they are, and each nested entity is built only when its part of the
 * response is present.
 */
package com.renravia.labellevie.data.models.response

import com.renravia.labellevie.domain.entities.BootstrapConfig
import com.renravia.labellevie.domain.entities.EndOfLife
import com.renravia.labellevie.domain.entities.FormulaPartTypeDefinition
import com.renravia.labellevie.domain.entities.Sponsor
import com.renravia.labellevie.domain.entities.Trustpilot
import models.FormulaType

/**
 * The couvert product is the utensil add-on; formula types and part types without a type are
 * dropped.
 */
fun map(config: ApiBootstrapConfig): BootstrapConfig = with(config) {
    // The price string is parsed with toBigDecimalOrNull, so "12.50" gives 12.50, while a missing
    // or unparsable price gives null. A missing list stays null rather than empty, and a formula
    // without header text gets "".
    BootstrapConfig(
        headerPostalCodeNoResultText = headerPostalCodeNoResultText,
        paymentDetailTypes = paymentDetailTypes,
        ustensilProductId = couvertProductId,
        ustensilProductPrice = couvertProductPrice?.toBigDecimalOrNull(),
        endOfLife = endOfLife?.let { EndOfLife(it.link, it.imageUrl, it.soft, it.hard) },
        trustpilot = trustpilot?.let { Trustpilot(it.url) },
        formulaTypes = formulaTypes?.mapNotNull { formula ->
            formula.type?.let { FormulaType(it, formula.headerText ?: "", formula.productPartTypeAlternatives ?: emptyList()) }
        },
        formulaPartTypesDefinitions = partTypesDefinitions?.mapNotNull { part -> part.type?.let { FormulaPartTypeDefinition(it) } },
        sponsor = sponsor?.let {
            // Credits that are absent default to 0.0 and referral defaults to off, but the minimum
            // paid fee passes through and may be null.
            Sponsor(
                referrerCredit = it.referrerCredit ?: 0.0,
                referredCredit = it.referredCredit ?: 0.0,
                minPaidFeeForReferredFirstOrder = it.minPaidFeeForReferredFirstOrder,
                isReferralEnabled = it.isReferralEnabled ?: false
            )
        },
    )
}
