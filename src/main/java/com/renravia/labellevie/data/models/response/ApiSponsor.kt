/*
 * Holds referral credit settings that Gson parses from snake_case JSON keys. Every field is
 * nullable, so an absent key stays null.
 */
package com.renravia.labellevie.data.models.response

import com.google.gson.annotations.SerializedName

data class ApiSponsor(
    @SerializedName(value = "referrer_credit") val referrerCredit: Double?,
    @SerializedName(value = "referreds_credit") val referredCredit: Double?,
    @SerializedName(value = "min_paid_fee_for_referred_first_order") val minPaidFeeForReferredFirstOrder: Double?,
    @SerializedName(value = "is_referral_enabled") val isReferralEnabled: Boolean?
)
