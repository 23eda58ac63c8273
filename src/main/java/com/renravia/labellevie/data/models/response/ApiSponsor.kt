package com.renravia.labellevie.data.models.response

import wn.c_2

/**
 * All fields are nullable; callers must handle each credit, fee and flag being absent.
 */
data class ApiSponsor(
    @c_2(value = "referrer_credit") val referrerCredit: Double?,
    @c_2(value = "referreds_credit") val referredCredit: Double?,
    @c_2(value = "min_paid_fee_for_referred_first_order") val minPaidFeeForReferredFirstOrder: Double?,
    @c_2(value = "is_referral_enabled") val isReferralEnabled: Boolean?
)
