package enums

import model.CartActionContext

/** The screen a cart action is made on. */
enum class ActionOrigin(val path: String) { CART("/panier") }

/** What the checkout's cart actions carry for their tracking. */
typealias ActionSource = CartActionContext

fun createActionSource(origin: ActionOrigin): ActionSource = CartActionContext.create(origin.path, null)

/** A meal-voucher provider paid through the web payment page. */
enum class PaygreenSubType { BIMPLY, RESTOFLASH, UP, SWILE, SODEXO }

/** A part of the payment already made on the cart by other means. */
enum class PaymentDetailSubType { EDENRED, TR_PAPER }
