package payment

import com.stripe.android.Stripe

/** The Stripe client App builds once the key is known, and whether Stripe payments are on. */
object StripeProvider {
    private var client: Stripe? = null
    private var stripeEnabled: Boolean = true

    fun getStripe(): Stripe? = client

    fun isEnabled(): Boolean = stripeEnabled

    fun setStripe(stripe: Stripe) {
        client = stripe
    }

    fun setEnabled(enabled: Boolean) {
        stripeEnabled = enabled
    }
}
