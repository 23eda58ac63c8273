package af

/** The meal-voucher providers under the name the provider sheet imports. */
typealias ProviderType = models.ProviderType
