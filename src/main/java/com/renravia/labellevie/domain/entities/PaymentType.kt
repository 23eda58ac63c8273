package com.renravia.labellevie.domain.entities

/** How an order is paid: the card sheet, Paygreen meal vouchers, the legacy card flow, or Google Pay. */
enum class PaymentType { PAYMENT_SHEET, PAYGREEN, LEGACY, GOOGLE_PAY }
