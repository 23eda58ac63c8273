/*
 * Gives the app's string resource ids the property names the screens use, in groups for errors,
 * address search, referral, the app name and payment. Each value is the plain Int id. Several
 * names lead to the same resource, so picking either of them shows the same text.
 */
package app.resources

import com.renravia.labellevie.R

/**
 * String ids under the names the code reads them by.
 */
object StringRes {
    val defaultErrorMessage = R.string.default_error_message
    val networkError = R.string.error_network
    val unknownError = R.string.error_unknown
    /**
     * network_error and unknown_error hold the same ids as networkError and unknownError above.
     */
    val network_error = R.string.error_network
    val unknown_error = R.string.error_unknown
    val connectionErrorMessage = R.string.connection_error_message
    val errorTitle = R.string.error_title
    /**
     * A third name for each of the same two error ids, and error_title below repeats errorTitle's
     * id.
     */
    val error_network = R.string.error_network
    val error_unknown = R.string.error_unknown
    /**
     * The address search's titles and its empty-query messages; emptyQueryDefault is the one not
     * tied to a single kind of address.
     */
    val searchTitleAll = R.string.address_search_title_all
    val searchTitleKiosk = R.string.address_search_title_kiosk
    val emptyQueryB2b = R.string.address_empty_query_b2b
    val emptyQueryHome = R.string.address_empty_query_home
    val emptyQueryDefault = R.string.address_empty_query_default
    val sponsorship_title = R.string.sponsorship_title
    val sponsorship_summary = R.string.sponsorship_summary
    val sponsorship_godson_credit_with_minimum = R.string.sponsorship_godson_credit_with_minimum
    val sponsorship_godson_credit = R.string.sponsorship_godson_credit
    val sponsorship_godparent_credit = R.string.sponsorship_godparent_credit
    val sponsorship_terms = R.string.sponsorship_terms
    /**
     * Three links inside the referral terms text.
     */
    val sponsorship_terms_link_1 = R.string.sponsorship_terms_link_1
    val sponsorship_terms_link_2 = R.string.sponsorship_terms_link_2
    val sponsorship_terms_link_3 = R.string.sponsorship_terms_link_3
    val sponsorship_login_required = R.string.sponsorship_login_required
    val sponsorship_share_message = R.string.sponsorship_share_message
    val sponsorship_share_subject = R.string.sponsorship_share_subject
    /**
     * app_name and appName hold one id.
     */
    val app_name = R.string.app_name
    val appName = R.string.app_name
    val error_title = R.string.error_title
    /**
     * The texts of the payment sheet and the saved-card screens.
     */
    val merchantName = R.string.payment_merchant_name
    val primaryButtonLabel = R.string.payment_primary_button_label
    val genericError = R.string.payment_generic_error
    val titleCards = R.string.payment_title_cards
    val titleSelectCard = R.string.payment_title_select_card
}
