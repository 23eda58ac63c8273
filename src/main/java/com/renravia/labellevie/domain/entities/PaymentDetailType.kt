package com.renravia.labellevie.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * A payment means the bootstrap config allows: category "TRD" marks meal vouchers, whose provider
 * is subType (or type for paper vouchers and Edenred).
 */
data class PaymentDetailType(
    val type: String?,
    @SerializedName("sub_type")
    val subType: String?,
    val category: String?,
    @SerializedName("is_final")
    val isFinal: Boolean,
)
