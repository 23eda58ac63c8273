package destinations

import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import com.renravia.labellevie.R

/** Where a finished address request leads. */
object AppDestinations {
    /** Home, with the request screens taken off the back stack. */
    fun navigationAction(): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.action_address_request_done
        override val arguments = android.os.Bundle()
    }
}
