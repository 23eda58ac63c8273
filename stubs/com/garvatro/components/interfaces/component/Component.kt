// Stand-in for the Checkout.com Flow for mobile Android components (com.checkout:checkout-android-components,
// here under the app's package com.garvatro.components), which the registry does not serve.
package com.garvatro.components.interfaces.component

import android.content.Context
import com.garvatro.components.interfaces.Environment
import com.garvatro.components.interfaces.api.PaymentMethodComponent
import com.garvatro.components.interfaces.error.CheckoutError
import com.garvatro.components.interfaces.localisation.ComponentTranslationKey
import com.garvatro.components.interfaces.localisation.Locale
import com.garvatro.components.interfaces.model.PaymentMethodName
import com.garvatro.components.interfaces.model.PaymentSessionResponse
import com.garvatro.components.interfaces.model.TokenizationResult
import com.garvatro.components.interfaces.uicustomisation.designtoken.DesignTokens
import com.garvatro.components.wallet.wrapper.GooglePayFlowCoordinator

data class ComponentCallback(
    val onReady: ((PaymentMethodComponent) -> Unit)? = null,
    val onChange: ((PaymentMethodComponent) -> Unit)? = null,
    val onSubmit: ((PaymentMethodComponent) -> Unit)? = null,
    val onSuccess: ((PaymentMethodComponent, String) -> Unit)? = null,
    val onError: ((PaymentMethodComponent, CheckoutError) -> Unit)? = null,
    val onTokenized: ((TokenizationResult) -> Unit)? = null,
)

/**
 * The card stub never reads componentOptions, so TOKENIZE still submits the payment session,
 * whereas in the Checkout.com SDK it makes the button only tokenize the card.
 */
enum class PaymentButtonAction { PAYMENT, TOKENIZE }

/** A payment method's options: the "remember me" box and what its button does. */
data class ComponentOption(
    val isRememberMeVisibility: Boolean = false,
    val action: PaymentButtonAction = PaymentButtonAction.PAYMENT,
)

data class CheckoutComponentConfiguration(
    val context: Context,
    val publicKey: String,
    val environment: Environment,
    val paymentSession: PaymentSessionResponse,
    val componentOptions: Map<PaymentMethodName, ComponentOption> = emptyMap(),
    val flowCoordinators: Map<PaymentMethodName, GooglePayFlowCoordinator> = emptyMap(),
    val locale: Locale? = null,
    val translations: Map<Locale, Map<ComponentTranslationKey, String>> = emptyMap(),
    val appearance: DesignTokens? = null,
    val componentCallback: ComponentCallback? = null,
)
