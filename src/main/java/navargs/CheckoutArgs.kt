package navargs

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The card component sheet's arguments: the Checkout public key, payment session id and secret,
 * the environment, and whether the sheet serves a payment choice (Edenred then selects itself).
 */
data class CheckoutArgs(
    val publicKey: String,
    val sessionId: String,
    val sessionSecret: String,
    val isProduction: Boolean,
    val isEdenredFlow: Boolean,
) : NavArgs {
    fun toBundle() = Bundle().apply {
        putString("publicKey", publicKey)
        putString("sessionId", sessionId)
        putString("sessionSecret", sessionSecret)
        putBoolean("isProduction", isProduction)
        putBoolean("isEdenredFlow", isEdenredFlow)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = CheckoutArgs(
            bundle.getString("publicKey").orEmpty(),
            bundle.getString("sessionId").orEmpty(),
            bundle.getString("sessionSecret").orEmpty(),
            bundle.getBoolean("isProduction"),
            bundle.getBoolean("isEdenredFlow"),
        )
    }
}
