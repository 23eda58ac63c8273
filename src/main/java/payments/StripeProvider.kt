package payments

/** The Stripe client holder under the package the checkout imports it from. */
typealias StripeProvider = payment.StripeProvider
