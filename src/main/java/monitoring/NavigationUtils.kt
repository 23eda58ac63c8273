package monitoring

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections

/** Navigation from a fragment, under the name older screens use. */
object NavigationUtils {
    fun navigate(fragment: Fragment, directions: NavDirections) = fragment.navigateToDirections(directions)
}
