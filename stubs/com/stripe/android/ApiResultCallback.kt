// Stand-in for the Stripe Android SDK's ApiResultCallback (stripe-android is not served).
package com.stripe.android

interface ApiResultCallback<in ResultType : Any> {
    fun onSuccess(result: ResultType)
    fun onError(e: Exception)
}
