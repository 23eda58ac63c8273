package utils

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import timber.log.Timber

/** Navigation steps shared by the fragments. */
object AppNavigator {
    /** Leaves [fragment]: back to the screen that opened it. */
    fun close(fragment: Fragment) {
        Timber.d("=====> close ${fragment.javaClass.simpleName}")
        if (fragment.isAdded) fragment.findNavController().popBackStack()
    }
}
