package utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavDirections
import monitoring.navigateBackToHome
import monitoring.navigateSafely
import monitoring.navigateToDirections
import androidx.navigation.fragment.findNavController
import timber.log.Timber

/** Navigation steps shared by the fragments. */
object AppNavigator {
    /** Leaves [fragment]: back to the screen that opened it. */
    fun close(fragment: Fragment) {
        Timber.d("=====> close ${fragment.javaClass.simpleName}")
        if (fragment.isAdded) fragment.findNavController().popBackStack()
    }

    // The B2B address screens' steps

    fun navigateTo(activity: FragmentActivity, directions: NavDirections) = activity.navigateSafely(directions)

    fun navigateBack(fragment: Fragment) = fragment.navigateBackToHome()

    fun navigateToAddressDetails(fragment: Fragment, directions: NavDirections) = fragment.navigateToDirections(directions)
}
