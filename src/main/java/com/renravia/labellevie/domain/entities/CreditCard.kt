package com.renravia.labellevie.domain.entities

import com.google.gson.annotations.SerializedName

/** A saved payment card (or meal-voucher card, with its Paygreen provider). */
data class CreditCard(
    val id: Int = 0,
    val brand: String? = null,
    val last4: String? = null,
    @SerializedName("exp_month")
    val expMonth: Int = 0,
    @SerializedName("exp_year")
    val expYear: Int = 0,
    @SerializedName("is_default")
    val isDefault: Boolean = false,
    @SerializedName("payment_method_id")
    val paymentMethodId: String? = null,
    @SerializedName("stripe_token")
    val stripeToken: String? = null,
    @SerializedName("paygreen_sub_type")
    val paygreenSubType: String? = null,
) {
    /** Not expired at the end of its expiry month. */
    fun isValid(): Boolean {
        val now = java.time.YearMonth.now()
        return expYear > 0 && !java.time.YearMonth.of(expYear, expMonth.coerceIn(1, 12)).isBefore(now)
    }
}
