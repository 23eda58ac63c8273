// Stand-in for the Checkout.com Flow for mobile Android components (com.checkout:checkout-android-components,
// here under the app's package com.garvatro.components), which the registry does not serve.
package com.garvatro.components.interfaces.api

import android.view.View
import android.view.ViewGroup
import com.garvatro.components.interfaces.model.ComponentName
import com.garvatro.components.interfaces.model.PaymentMethodName

interface CheckoutComponents {
    fun create(paymentMethodName: PaymentMethodName): PaymentMethodComponent
    fun handleActivityResult(resultCode: Int, data: String)
}

interface PaymentMethodComponent {
    val name: ComponentName
    /** The component's form, laid out in [container]. */
    fun provideView(container: ViewGroup): View
}
