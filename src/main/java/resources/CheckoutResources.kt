/*
 * Maps the checkout's Android resource ids to the names its screens read them by; each field
 * forwards one generated R id and holds no logic, so renaming a resource means changing only the
 * right-hand side here.
 */
package resources

import com.renravia.labellevie.R

/** The checkout's resource ids under the names it reads them by. */
object Colors {
    /**
     * Background colour behind the promo code's delete action.
     */
    val promo_code_delete_background = R.color.promo_code_delete_background
}

object Drawables {
    val ic_back = R.drawable.ic_back
}

object Layouts {
    /**
     * Layout of the member info dialog.
     */
    val dialog_member_info = R.layout.dialog_member_info
}

/**
 * View ids the checkout looks up: a sex radio group, name, phone and birthdate fields with the
 * phone's error view, and the payment methods fragment.
 */
object Ids {
    val radioGroupSex = R.id.radio_group_sex
    val firstnameInput = R.id.firstname_input
    val lastnameInput = R.id.lastname_input
    val phoneInput = R.id.phone_input
    val phoneError = R.id.phone_error
    val birthdateLabel = R.id.birthdate_label
    val birthdateInput = R.id.birthdate_input
    val paymentMethodsFragment = R.id.paymentMethodsFragment
}

object Dimens {
    /**
     * Horizontal margin applied around promo cards.
     */
    val promoHorizontalMargin = R.dimen.promo_horizontal_margin
}

/**
 * Titles and messages for the checkout's warnings, missing-info prompts, payment choice, free
 * shipping, promo code actions and total.
 */
object Strings {
    val warning_title = R.string.warning_title
    val select_address_first = R.string.select_address_first
    val tranquility_cash_not_allowed = R.string.tranquility_cash_not_allowed
    val cart_message_title = R.string.cart_message_title
    val missing_address = R.string.missing_address
    val missing_shipping_time = R.string.missing_shipping_time
    val missing_gift_message = R.string.missing_gift_message
    val missing_info_title = R.string.missing_info_title
    val payment_cash = R.string.payment_cash
    val select_payment_method = R.string.select_payment_method
    val add_delivery_address = R.string.add_delivery_address
    val payment_method_required_title = R.string.payment_method_required_title
    val merchant_display_name = R.string.merchant_display_name
    val payment_button_label = R.string.payment_button_label
    val free_shipping = R.string.free_shipping
    val select_meal_voucher = R.string.select_meal_voucher
    val promo_code_delete = R.string.promo_code_delete
    val promo_code_apply = R.string.promo_code_apply
    val promo_code_invalid = R.string.promo_code_invalid
    /**
     * The cart and the promo code each have their own minimum-amount message.
     */
    val cart_minimum_amount = R.string.cart_minimum_amount
    val promo_code_minimum_amount = R.string.promo_code_minimum_amount
    val checkout_total = R.string.checkout_total
}
