package payments

/** StripeProvider under the package LauncherActivity imports it from. */
typealias StripeProvider = payment.StripeProvider
