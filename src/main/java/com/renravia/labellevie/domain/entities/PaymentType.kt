package com.renravia.labellevie.domain.entities

/** How a member pays: the Stripe sheet, the web payment page (meal vouchers), a saved card (legacy), Google Pay. */
enum class PaymentType { PAYMENT_SHEET, PAYGREEN, LEGACY, GOOGLE_PAY }
