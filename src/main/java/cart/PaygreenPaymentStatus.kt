package cart

/** Where a web payment (Paygreen) stands: a meal-voucher payment to start, or its outcome. */
enum class PaygreenPaymentStatus {
    PAYGREEN_BIMPLY_PAYMENT_PENDING,
    PAYGREEN_RESTOFLASH_PAYMENT_PENDING,
    PAYGREEN_UP_PAYMENT_PENDING,
    PAYGREEN_SWILE_PAYMENT_PENDING,
    PAYGREEN_SODEXO_PAYMENT_PENDING,
    PAYGREEN_PAYMENT_SUCCESS,
    PAYGREEN_PAYMENT_FAIL,
}
