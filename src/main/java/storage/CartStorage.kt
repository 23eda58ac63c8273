package storage

/** The device cart and the checkout storage under the package the product tile imports. */
typealias CartRepository = cart.CartRepository
typealias CheckoutStorage = cart.CheckoutStorage
