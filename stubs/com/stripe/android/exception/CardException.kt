// Stand-in for the Stripe Android SDK's CardException (stripe-android is not served): a card
// refused, with Stripe's error code.
package com.stripe.android.exception

class CardException(message: String, val code: String) : Exception(message)
