/*
 * Maps navigation back-stack destinations to the main tab or screen they belong to, and launches
 * MainActivity from any kind of context.
 */
package monitoring

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.resources.ResourceIds
import androidx.navigation.NavBackStackEntry
import com.renravia.labellevie.ui.MainActivity
import timber.log.Timber

fun findMainDestinationId(backStackEntries: List<NavBackStackEntry>): Int? {
    // Entries are searched from the top of the stack down, so the nearest mapped screen wins. For
    // example, [homeFragment, cartFragment, paymentFragment] gives cartFragment, and a stack with
    // no mapped entry gives null.
    return backStackEntries.asReversed().firstNotNullOfOrNull { entry ->
        mapToMainDestination(entry.destination.id)
    }
}

fun mapToMainDestination(destinationId: Int): Int? = when (destinationId) {
    ResourceIds.mainFragment -> ResourceIds.homeTab
    ResourceIds.addressFragment,
    ResourceIds.shippingSlotFragment,
    ResourceIds.paymentFragment,
    ResourceIds.cartFragment -> ResourceIds.cartFragment
    ResourceIds.homeFragment -> ResourceIds.homeTab
    ResourceIds.sponsorshipFragment -> ResourceIds.sponsorshipTab
    ResourceIds.giftCardCategoryFragment -> ResourceIds.giftCardListFragment
    ResourceIds.walletFragment -> ResourceIds.walletHistoryFragment
    else -> null
}

fun startMainActivity(context: Context) {
    Timber.d("====> startMainActivity")
    val intent = Intent(context, MainActivity::class.java)
    // Outside an Activity the new screen needs a task of its own.
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
    // A calling Activity is finished after the launch, so it does not stay beneath the new
    // MainActivity.
    if (context is Activity) {
        context.finish()
    }
}
