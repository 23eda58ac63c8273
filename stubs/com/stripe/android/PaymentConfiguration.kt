// Stand-in for the Stripe Android SDK's PaymentConfiguration, which the registry does not serve
// (com.stripe:stripe-android refused): holds the publishable key given to init().
package com.stripe.android

import android.content.Context

class PaymentConfiguration private constructor(val publishableKey: String) {

    companion object {
        @Volatile
        private var instance: PaymentConfiguration? = null

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun init(context: Context, publishableKey: String) {
            instance = PaymentConfiguration(publishableKey)
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): PaymentConfiguration = instance
            ?: throw IllegalStateException("PaymentConfiguration was not initialized. Call PaymentConfiguration.init().")
    }
}
