package monitoring

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import app.resources.ResourceIds
import app.resources.AppDirections
import com.renravia.labellevie.data.repositories.MemberRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/**
 * Throws if the nav host container is missing or holds another fragment type. navigateSafely
 * catches that together with navigation errors.
 */
val FragmentActivity.navHostFragment: NavHostFragment
    inline get() { return supportFragmentManager.findFragmentById(ResourceIds.nav_host_fragment_activity_main) as NavHostFragment }

val FragmentActivity.navController: NavController
    get() { return navHostFragment.navController }

/**
 * Reads from the previous back stack entry, so it sees what the preceding screen stored with
 * setSavedStateValue before navigating here. Returns null when there is no previous entry or no
 * value under the key. The cast to T is unchecked, so a wrong type only fails where the caller
 * uses the value.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Fragment.getSavedStateValue(key: String): T? {
    return findNavController().previousBackStackEntry?.savedStateHandle?.get<T>(key)
}

@Suppress("UNCHECKED_CAST")
fun <T> Fragment.getSavedStateValueOrNull(key: String): T? {
    return this.getSavedStateValue(key)
}

/**
 * Writes into the current entry, where the next destination reads it through getSavedStateValue.
 * Does nothing when the back stack is empty.
 */
fun Fragment.setSavedStateValue(key: String, value: Any?) {
    findNavController().currentBackStackEntry?.savedStateHandle?.set(key, value)
}

fun Fragment.navigateToFragment(id: Int) {
    this.requireActivity().navigateSafely(id)
}

fun Fragment.navigateToDirections(directions : NavDirections) {
    this.requireActivity().navigateSafely(directions)
}

/**
 * Failures, such as an action unknown from the current destination, are logged and reported to
 * Crashlytics and never rethrown, so a bad navigation leaves the user on the current screen.
 */
fun FragmentActivity.navigateSafely(id : Int, args: Bundle? = null) {
    try {
        navController.navigate(id, args)
    } catch (e: Exception) {
        Timber.e(e, "Failed to navigate")
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}

fun FragmentActivity.navigateSafely(directions : NavDirections) {
    try {
        navController.navigate(directions)
    } catch (e: Exception) {
        Timber.e(e, "Failed to navigate to %s", directions)
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}

/**
 * Navigates back to the home fragment without restarting MainActivity,
 * by popping the backstack down to it.
 */
fun Fragment.navigateBackToHome() {
    // requireActivity throws when the fragment is detached, and that is caught and reported here.
    try {
        requireActivity().navigateBackToHome()
    } catch (e: Exception) {
        Timber.e(e, "Failed to navigate back to home fragment")
        FirebaseCrashlytics.getInstance().log("Failed to navigate back to home fragment")
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}

fun FragmentActivity.navigateBackToHome() {
    try {
        val navController = this.navController
        // Pop the backstack down to the home fragment, which stays
        navController.popBackStack(ResourceIds.homeFragment, false)
    } catch (e: Exception) {
        Timber.e(e, "Failed to navigate back to home fragment")
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}


/**
 * Navigates to the appropriate home fragment based on user login status.
 */
fun Fragment.navigateToHome() {
    requireActivity().navigateToHome()
}

/**
 * Navigates to the appropriate home fragment based on user login status.
 * If user is logged in, navigates to homeFragment.
 */
fun FragmentActivity.navigateToHome() {
    // Logged-in members go straight to homeFragment by id. Everyone else gets the directions built
    // by AppDirections.
    if (MemberRepository.MemberSession.isLoggedIn()) {
        this.navigateSafely(ResourceIds.homeFragment)
    } else {
        val directions = AppDirections.getHomeDirections(false, null)
        this.navigateSafely(directions)
    }
}

/**
 * Navigates to the credit cards fragment in select mode.
 */
fun FragmentActivity.navigateToCreditCards() {
    Timber.d("====> navigateToCreditCards")
    val bundle = Bundle().apply {
        putBoolean("selectMode", true)
    }
    try {
        navigateSafely(ResourceIds.action_global_creditCardsFragment, bundle)
    } catch (e: Exception) {
        Timber.e(e, "====> Failed to navigate to creditCardsFragment from MainActivity")
    }
}

/**
 * Navigates to the order success fragment with order details.
 */
fun FragmentActivity.navigateToOrderSuccess(order: com.renravia.labellevie.domain.entities.Order?) {
    Timber.d("====> navigateToOrderSuccess: order=${order}")
    // Keys are set before navigating so that any later crash report carries the order context. -1,
    // "null" and "unknown" mark a missing order or field.
    val crashlytics = FirebaseCrashlytics.getInstance()
    crashlytics.log("navigateToOrderSuccess invoked")
    crashlytics.setCustomKey("order_success_order_id", order?.id ?: -1)
    crashlytics.setCustomKey("order_success_total", order?.amount?.toPlainString() ?: "null")
    crashlytics.setCustomKey("order_success_slot", order?.getShippingTimeFormated() ?: "unknown")
    crashlytics.setCustomKey("order_success_trustpilot", order?.displayTrustpilot ?: false)
    // A null order is only logged. Navigation still happens, with empty strings and false flags in
    // the bundle.
    if (order == null) {
        Timber.e(IllegalStateException("navigateToOrderSuccess called with null order"))
    }

    val bundle = Bundle().apply {
        // Always provide non-null defaults; use safe unwrap on fields
        putString("orderAddress", order?.shippingAddress?.toString().orEmpty())
        putString("orderSlot", order?.getShippingTimeFormated().orEmpty())
        // Use centralized formatter for consistent display
        putString("orderTotal", order?.amount?.let { PriceFormatter.format(it) }.orEmpty())
        putBoolean("showTrustpilot", order?.displayTrustpilot ?: false)
        putBoolean("showRatingAppDialog", order?.displayRateStore ?: false)
    }

    try {
        navigateSafely(ResourceIds.action_global_orderSuccessFragment, bundle)
    } catch (e: Exception) {
        Timber.e(
            IllegalStateException(
                "Failed to navigate to orderSuccessFragment (orderId=${order?.id ?: -1})",
                e
            ),
            "====> Failed to navigate to orderSuccessFragment from MainActivity"
        )
    }
}
