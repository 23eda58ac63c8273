/*
 * Names the add-card form's title and error strings; each field forwards one R.string id.
 */
package resources

import com.renravia.labellevie.R

/** The string ids the add-card form reads by these names. */
object StringResources {
    val creditCardAddTitle = R.string.payment_add_card_title
    val errorTitle = R.string.payment_error_title
    /**
     * The next four give one message per empty card field: number, expiry month, expiry year and
     * CVC.
     */
    val cardNumberMissing = R.string.payment_card_number_missing
    val expirationMonthMissing = R.string.payment_expiration_month_missing
    val expirationYearMissing = R.string.payment_expiration_year_missing
    val cvcMissing = R.string.payment_cvc_missing
    val formErrorTitle = R.string.payment_form_error_title
}
