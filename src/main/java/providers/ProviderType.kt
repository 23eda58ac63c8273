package providers

/** The meal-voucher providers under the name the card component sheet imports. */
typealias ProviderType = models.ProviderType
