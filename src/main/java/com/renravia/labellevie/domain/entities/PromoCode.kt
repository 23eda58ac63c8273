package com.renravia.labellevie.domain.entities

import com.google.gson.annotations.SerializedName
import model.PromoCodeStatus

/** A promo code offered to the member, as its card shows it. */
data class PromoCode(
    val code: String,
    val emoji: String?,
    val text: String,
    @SerializedName("highlighted_text")
    val highlightedText: String?,
    val status: PromoCodeStatus?,
)

/** The promo code the member is offered next, if any. */
fun Member.getNextPromoCode(): PromoCode? = promoCodes.firstOrNull { it.status == PromoCodeStatus.AVAILABLE }
