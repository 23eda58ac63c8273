/*
 * Gives the app's drawable resource ids readable property names, so views can take a background, a
 * placeholder or a provider logo from this object; each value is the plain Int id, read once when
 * the object is first used.
 */
package app.resources

import com.renravia.labellevie.R

/** Drawable ids under the names the code reads them by. */
object DrawableRes {
    val highlightBackground = R.drawable.highlight_background
    val productPlaceholder = R.drawable.product_placeholder
    val deliverySlotBackground = R.drawable.delivery_slot_background
    val promoAvailableBackground = R.drawable.promo_available_background
    val promoUnavailableBackground = R.drawable.promo_unavailable_background
    /**
     * One logo per meal-voucher provider, then a default logo beside them.
     */
    val logoBimply = R.drawable.logo_provider_bimply
    val logoEdenred = R.drawable.logo_provider_edenred
    val logoRestoflash = R.drawable.logo_provider_restoflash
    val logoUp = R.drawable.logo_provider_up
    val logoSwile = R.drawable.logo_provider_swile
    val logoSodexo = R.drawable.logo_provider_sodexo
    val logoDefault = R.drawable.logo_provider_default
}
