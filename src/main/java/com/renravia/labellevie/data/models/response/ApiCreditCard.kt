/*
 * A saved payment card as Gson reads it, and its mapping to the domain CreditCard.
 */
package com.renravia.labellevie.data.models.response

import com.google.gson.annotations.SerializedName
import com.renravia.labellevie.domain.entities.CreditCard

/** A saved card as the backend sends it. */
data class ApiCreditCard(
    val id: Int,
    val brand: String?,
    val last4: String?,
    @SerializedName("exp_month") val expMonth: Int,
    @SerializedName("exp_year") val expYear: Int,
    @SerializedName("is_default") val isDefault: Boolean,
    @SerializedName("payment_method_id") val paymentMethodId: String?,
)

/**
 * The arguments go by position, so reordering CreditCard's parameters would silently swap
 * same-typed values such as expMonth and expYear.
 */
fun ApiCreditCard.map() = CreditCard(id, brand, last4, expMonth, expYear, isDefault, paymentMethodId)
