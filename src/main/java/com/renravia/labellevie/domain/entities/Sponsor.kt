/*
 * Holds referral credit settings; godparent and godson truncate the two credits toward zero, so
 * 4.9 becomes 4.
 */
package com.renravia.labellevie.domain.entities

data class Sponsor(
    val referrerCredit: Double,
    val referredCredit: Double,
    val minPaidFeeForReferredFirstOrder: Double?,
    val isReferralEnabled: Boolean
) {
    val godparent: Int get() =  referrerCredit.toInt()
    val godson: Int get() =  referredCredit.toInt()
}
