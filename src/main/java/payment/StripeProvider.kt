package payment

import com.stripe.android.Stripe
import timber.log.Timber

/** The Stripe client App builds once the key is known. */
object StripeProvider {
    private var client: Stripe? = null

    fun getStripe(): Stripe? = client

    fun setStripe(stripe: Stripe) {
        client = stripe
    }

    /** LauncherActivity turns Stripe payments off while it runs; nothing reads the switch yet. */
    fun setEnabled(enabled: Boolean) {
        Timber.d("=====> StripeProvider setEnabled=$enabled")
    }
}
