// Stand-in for the Checkout.com Flow for mobile Android components (com.checkout:checkout-android-components,
// here under the app's package com.garvatro.components), which the registry does not serve.
package com.garvatro.components.interfaces.uicustomisation.designtoken

import com.garvatro.components.interfaces.uicustomisation.BorderRadius

data class ColorTokens(val primary: Long = 0xFF186AFFL)

data class DesignTokens(
    val colorTokens: ColorTokens = ColorTokens(),
    val fonts: Map<String, Any> = emptyMap(),
    val borderButtonRadius: BorderRadius = BorderRadius(8),
    val borderFormRadius: BorderRadius = BorderRadius(8),
)
