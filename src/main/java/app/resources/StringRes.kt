package app.resources

import com.renravia.labellevie.R

/**
 * String ids under the names the code reads them by.
 */
object StringRes {
    val defaultErrorMessage = R.string.default_error_message
    val networkError = R.string.error_network
    val unknownError = R.string.error_unknown
    val network_error = R.string.error_network
    val unknown_error = R.string.error_unknown
    val connectionErrorMessage = R.string.connection_error_message
    val error_title = R.string.error_title
}
