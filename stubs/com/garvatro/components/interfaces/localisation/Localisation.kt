// Stand-in for the Checkout.com Flow for mobile Android components (com.checkout:checkout-android-components,
// here under the app's package com.garvatro.components), which the registry does not serve.
package com.garvatro.components.interfaces.localisation

enum class Locale { En, Fr }

enum class ComponentTranslationKey {
    PayButtonPay, PayButtonPaymentProcessing, FormRequired, CardHolderName, CardNumber, CardExpiryDate,
    CardSecurityCode, Card, CardNumberInvalid, CardExpiryDateInvalid, CardSecurityCodeInvalid,
}
