package res

/** The string ids the card component sheet reads by these names. */
object R {
    object string {
        val errorTitle = com.renravia.labellevie.R.string.payment_error_title
        val cancelMessage = com.renravia.labellevie.R.string.payment_edenred_card_message
        val errorMessage = com.renravia.labellevie.R.string.payment_edenred_error
    }
}
