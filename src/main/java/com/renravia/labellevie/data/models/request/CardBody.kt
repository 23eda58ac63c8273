package com.renravia.labellevie.data.models.request

import com.google.gson.annotations.SerializedName

/** A card to save: the payment provider's id for it, and what the member sees of it. */
data class CardBody(
    @SerializedName("payment_method_id") val paymentMethodId: String?,
    val brand: String?,
    val last4: String?,
    @SerializedName("exp_month") val expMonth: Int,
    @SerializedName("exp_year") val expYear: Int,
)
