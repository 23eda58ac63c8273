// Stand-in for the Stripe Android SDK's PaymentIntentResult (com.stripe:stripe-android is not
// served): the payment intent as a next action left it.
package com.stripe.android

import com.stripe.android.model.PaymentIntent

class PaymentIntentResult(val intent: PaymentIntent)
