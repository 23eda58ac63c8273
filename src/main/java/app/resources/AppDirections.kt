package app.resources

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renravia.labellevie.R

/**
 * The app's navigation directions that carry arguments.
 */
object AppDirections {

    /** Home, for a visitor who is not signed in. */
    fun getHomeDirections(fromLogin: Boolean, extras: Bundle?): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.homeFragment
        override val arguments: Bundle = Bundle(extras ?: Bundle()).apply { putBoolean("fromLogin", fromLogin) }
    }

    /** The sign-in screen; it comes back here once signed in. */
    fun toLogin(fromSponsorship: Boolean, extras: Bundle?): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.loginFragment
        override val arguments: Bundle = Bundle(extras ?: Bundle()).apply { putBoolean("fromSponsorship", fromSponsorship) }
    }

    /** A product's page; isFormula when it was picked in a formula category. */
    fun productDetail(productId: String, isFormula: Boolean): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.productDetailFragment
        override val arguments: Bundle = Bundle().apply {
            putString("product_id", productId)
            putBoolean("is_formula", isFormula)
        }
    }

    /** What goes with a formula whose main product is [mainProductId]: that product's page. */
    fun recommendations(mainProductId: String): NavDirections = productDetail(mainProductId, false)

    /** The card component sheet, with the payment session the backend opened. */
    fun buildCheckoutDestination(
        publicKey: String?,
        sessionId: String?,
        paymentSessionSecret: String?,
        isPspProduction: Boolean,
        isSelectMode: Boolean,
    ): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.checkoutComponentFragment
        override val arguments: Bundle = navargs.CheckoutArgs(
            publicKey.orEmpty(), sessionId.orEmpty(), paymentSessionSecret.orEmpty(), isPspProduction, isSelectMode
        ).toBundle()
    }

    /** The in-app web page at [url]; shouldHandleTokenCallback when a provider's auth comes back to it. */
    fun webViewDirections(url: String, productReferenceList: Array<String>?, shouldHandleTokenCallback: Boolean): NavDirections =
        object : NavDirections {
            override val actionId: Int = R.id.webViewFragment
            override val arguments: Bundle = Bundle().apply {
                putString("url", url)
                putStringArray("productReferenceList", productReferenceList)
                putBoolean("shouldHandleTokenCallback", shouldHandleTokenCallback)
            }
        }
}
