// Stand-in for the Stripe Android SDK's Stripe client, which the registry does not serve
// (com.stripe:stripe-android refused). It reaches no Stripe server; it checks and keeps the key.
package com.stripe.android

import android.content.Context

class Stripe(@Suppress("UNUSED_PARAMETER") context: Context, private val publishableKey: String) {
    init {
        require(publishableKey.isNotBlank()) { "Invalid Publishable Key: the key is blank" }
        require(!publishableKey.startsWith("sk_")) { "Invalid Publishable Key: a secret key was given" }
    }
}
