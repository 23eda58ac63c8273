package com.renravia.labellevie

/** View ids the activities look up, as in R.id. */
object ViewIds {
    val toolbar = R.id.toolbar
    val giftCodesToolbar = R.id.giftCodesToolbar
    val codesUsedLayout = R.id.codesUsedLayout
    val codesNewLayout = R.id.codesNewLayout
    val explanation = R.id.explanation
    val quantityText = R.id.quantityText
    val decrementButton = R.id.decrementButton
    val incrementButton = R.id.incrementButton
}
