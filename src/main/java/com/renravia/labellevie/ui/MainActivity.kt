package com.renravia.labellevie.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cart.CheckoutViewModel
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import events.Event
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import app.resources.ResourceIds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renravia.labellevie.R
import com.renravia.labellevie.data.repositories.CategoriesRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import monitoring.findMainDestinationId
import monitoring.navController
import monitoring.navigateSafely
import timber.log.Timber

/**
 * The main screen: one navigation host whose graph starts at the splash screen, and the bottom
 * tabs, shown once the splash has handed off.
 */
class MainActivity : BaseActivity(), Stripe.ResultListener {

    private lateinit var bottomNavigation: BottomNavigationView

    /** Bottom tab -> the destination it opens. */
    private val tabDestinations = mapOf(
        ResourceIds.homeTab to ResourceIds.homeFragment,
        ResourceIds.sponsorshipTab to ResourceIds.sponsorshipFragment,
        ResourceIds.cartFragment to ResourceIds.cartFragment,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        bottomNavigation = findViewById(R.id.nav_view)
        bottomNavigation.setOnItemSelectedListener { item ->
            tabDestinations[item.itemId]?.let { openTab(it) }
            true
        }
        // A meal-voucher provider's auth page, handed on by the provider screens, opens in the web page.
        ViewModelProvider(this)[payment.PaymentViewModel::class.java].authenticationUrl.observe(this) { event ->
            event.getContentIfNotConsumed()?.let { url -> navController.navigate(R.id.webPaymentFragment, Bundle().apply { putString("url", url) }) }
        }
        navController.addOnDestinationChangedListener { controller, destination, _ ->
            bottomNavigation.visibility = if (destination.id == R.id.splashScreenFragment) View.GONE else View.VISIBLE
            selectTab(controller)
        }
    }

    /** The splash is done: home replaces it. */
    fun initAfterSplashScreen() {
        Timber.d("=====> initAfterSplashScreen")
        navController.navigate(
            ResourceIds.homeFragment, null,
            NavOptions.Builder().setPopUpTo(R.id.splashScreenFragment, true).build()
        )
    }

    // After the delivery address changed

    /** The cart shown follows the new delivery address: the backend cart is read again. */
    fun updateVisibleCartInfo() {
        if (MemberRepository.isConnected()) CategoriesRepository().refreshCart()
    }

    fun refreshUi() = updateVisibleCartInfo()

    /** The bottom tab of the screen shown. */
    fun updateNavigationState() = selectTab(navController)

    /** A payment's next action (3-D Secure) came back: the checkout goes on with its result. */
    override fun onPaymentResult(result: PaymentIntentResult) {
        ViewModelProvider(this)[CheckoutViewModel::class.java].paymentResultEvent.value = Event(result)
    }

    /** The cart screen shows: its tab is the selected one. */
    fun onCheckoutResumed() {
        bottomNavigation.menu.findItem(ResourceIds.cartFragment)?.isChecked = true
    }

    /** An order was placed: the cart kept for the next start is empty now. */
    fun onOrderCompleted() {
        Timber.d("=====> onOrderCompleted")
        cart.CartRepository.saveCart(cart.CheckoutStorage(), ze.Cart(0, emptyList()))
    }

    /** The cart is shown again after a payment choice (the cards screen closes onto it). */
    fun openCartDrawer() {
        Timber.d("=====> openCartDrawer")
        navigateSafely(ResourceIds.cartFragment)
    }

    private fun openTab(destinationId: Int) {
        if (navController.currentDestination?.id == destinationId) return
        navController.navigate(
            destinationId, null,
            NavOptions.Builder().setPopUpTo(ResourceIds.homeFragment, destinationId == ResourceIds.homeFragment).build()
        )
    }

    private fun selectTab(controller: NavController) {
        val tabId = findMainDestinationId(controller.currentBackStack.value) ?: return
        bottomNavigation.menu.findItem(tabId)?.isChecked = true
    }
}
