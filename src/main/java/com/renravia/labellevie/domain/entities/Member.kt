package com.renravia.labellevie.domain.entities

data class Member(
    val userId: Int,
    val email: String,
    val firstName: String?,
    val lastName: String?,
    val nbOrders: Int,
    val isStaff: Boolean,
    val defaultShippingAddress: Address?,
    val alternates: List<String>,
    val referralCode: String? = null,
    /** The payment provider the member adds cards with ("checkout" or "stripe"). */
    val mainPsp: String? = null,
) {
    fun fullName(): String = listOfNotNull(firstName, lastName).joinToString(" ")

    /** The sign-up link that carries the member's referral code. */
    fun buildReferralLink(): String = "$REFERRAL_LINK$referralCode"

    companion object {
        const val REFERRAL_LINK = "https://www.labellevie.example/inscription?parrain="
    }
}
