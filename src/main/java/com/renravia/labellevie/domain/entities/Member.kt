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
    val paymentMethodType: PaymentType? = null,
    val sex: Int? = null,
    val phone: String? = null,
    val birthdate: String? = null,
    val optin: Boolean = false,
    val promoCodes: List<PromoCode> = emptyList(),
    /** The payment provider the member adds cards with ("checkout" or "stripe"). */
    val mainPsp: String? = null,
) {
    /** Names and phone are known (the checkout asks for them otherwise). */
    val isProfilComplete: Boolean get() = !firstName.isNullOrBlank() && !lastName.isNullOrBlank() && !phone.isNullOrBlank()

    /** The code of the promo code offered next. */
    val nextPromoCode: String? get() = getNextPromoCode()?.code

    fun checkIsStaff(): Boolean = isStaff

    fun fullName(): String = listOfNotNull(firstName, lastName).joinToString(" ")

    /** The sign-up link that carries the member's referral code. */
    fun buildReferralLink(): String = "$REFERRAL_LINK$referralCode"

    companion object {
        const val REFERRAL_LINK = "https://www.labellevie.example/inscription?parrain="
    }
}
