package com.renravia.labellevie.data.repositories

/** The promo code applied to the cart and its discount, shared by the screens. */
object PromoCodeRepository {
    private var code: String? = null
    private var discount: Double = 0.0

    fun getCode(): String? = code

    fun setCode(code: String?) {
        this.code = code
    }

    fun getDiscount(): Double = discount

    fun setDiscount(discount: Double) {
        this.discount = discount
    }
}
