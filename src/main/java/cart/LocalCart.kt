package cart

/** The device cart under the name the checkout reads it by. */
typealias LocalCart = CartRepository
