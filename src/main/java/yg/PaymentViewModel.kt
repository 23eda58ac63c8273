package yg

/** The payment choice under the names the card and provider screens import. */
typealias PaymentViewModel = payment.PaymentViewModel
typealias PaymentMethod = payment.PaymentMethod
