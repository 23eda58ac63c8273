/*
 * Builds NavDirections for each screen the cart screen can open. Each one pairs a destination or
 * action id with a Bundle holding the argument keys that screen reads. One private Directions
 * class carries both, and directions without parameters carry an empty Bundle. The key names must
 * match what the receiving screen reads, for example orderAddress, orderSlot and orderTotal in
 * OrderSuccessFragment.
 */
package com.renravia.labellevie.ui.pages.cart

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renravia.labellevie.R

/** Where the cart screen leads, with the arguments each screen reads. */
object CheckoutFragmentDirections {
    /**
     * When no Bundle is given, the arguments default to an empty Bundle.
     */
    private class Directions(override val actionId: Int, override val arguments: Bundle = Bundle()) : NavDirections

    /** The address list, to choose the delivery address. */
    fun actionCheckoutToAddresses(isSelectMode: Boolean, isFromCheckout: Boolean): NavDirections =
        Directions(R.id.addressFragment, Bundle().apply {
            putBoolean("isSelectMode", isSelectMode)
            putBoolean("isFromCheckout", isFromCheckout)
        })

    fun actionCheckoutToShippingTimes(): NavDirections = Directions(R.id.shippingSlotFragment)

    fun actionCheckoutToLegacyPayment(): NavDirections = Directions(R.id.paymentFragment)

    /** The web payment page at [url]. */
    fun actionCheckoutToWebView(url: String, productReferenceList: String?, shouldHandleTokenCallback: Boolean): NavDirections =
        Directions(R.id.webPaymentFragment, Bundle().apply {
            putString("url", url)
            // productReferenceList may be null, and the null is stored under its key.
            putString("productReferenceList", productReferenceList)
            putBoolean("shouldHandleTokenCallback", shouldHandleTokenCallback)
        })

    fun actionCheckoutToPaymentMethods(isCashAllowed: Boolean, isSelectMode: Boolean): NavDirections =
        Directions(R.id.paymentMethodsFragment, Bundle().apply {
            putBoolean("isCashAllowed", isCashAllowed)
            // The key is "selectMode", not "isSelectMode" as in actionCheckoutToAddresses. The
            // payment methods screen has to read this exact name.
            putBoolean("selectMode", isSelectMode)
        })

    /** The order placed: its address, slot and total. */
    fun actionCheckoutToCheckoutSuccess(orderAddress: String, orderSlot: String, orderTotal: String): NavDirections =
        Directions(R.id.action_global_orderSuccessFragment, Bundle().apply {
            putString("orderAddress", orderAddress)
            putString("orderSlot", orderSlot)
            putString("orderTotal", orderTotal)
        })
}
