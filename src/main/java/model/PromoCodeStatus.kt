package model

/** Whether an offered promo code can be used now. */
enum class PromoCodeStatus { AVAILABLE, UNAVAILABLE }
