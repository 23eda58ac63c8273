package jg

/** The device cart under the package some screens import it from. */
typealias CartRepository = cart.CartRepository
