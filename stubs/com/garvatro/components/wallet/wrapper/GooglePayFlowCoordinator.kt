// Stand-in for the Checkout.com Flow for mobile Android components (com.checkout:checkout-android-components,
// here under the app's package com.garvatro.components), which the registry does not serve.
// Google Pay is not available here: the coordinator only keeps its result handler.
package com.garvatro.components.wallet.wrapper

import android.app.Activity

class GooglePayFlowCoordinator(
    @Suppress("UNUSED_PARAMETER") activity: Activity,
    val handleActivityResult: (Int, String) -> Unit,
)
