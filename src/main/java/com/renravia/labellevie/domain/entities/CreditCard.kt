package com.renravia.labellevie.domain.entities

/**
 * A payment card saved for the member. A card built from the form has no id yet; it is valid once
 * it carries the payment method or token that links it to the payment provider.
 */
data class CreditCard(
    var id: Int = 0,
    var brand: String? = null,
    var last4: String? = null,
    var expMonth: Int = 0,
    var expYear: Int = 0,
    var isDefault: Boolean = false,
    var paymentMethodId: String? = null,
    var stripeToken: String? = null,
    var paygreenSubType: String? = null,
) {
    fun isValid(): Boolean = !paymentMethodId.isNullOrBlank() || !stripeToken.isNullOrBlank()
}
