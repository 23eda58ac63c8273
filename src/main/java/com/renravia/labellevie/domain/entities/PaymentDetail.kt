package com.renravia.labellevie.domain.entities

import com.google.gson.annotations.SerializedName

/** A part of the cart already paid by another means: its kind (EDENRED, TR_PAPER...), amount and voucher reference. */
data class PaymentDetail(
    @SerializedName("sub_type")
    val subType: String?,
    val amount: Double,
    val reference: String?,
)
