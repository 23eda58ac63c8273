/*
 * Failure handler for autocomplete prediction requests. It holds its own request so it can log
 * that request's query through Timber before printing the stack trace.
 */
package com.renravia.labellevie.ui.address

import timber.log.Timber
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest

internal class PredictionFailureListener(private val request: FindAutocompletePredictionsRequest):
    OnFailureListener {
    override fun onFailure(ex: Exception) {
        Timber.d("===> addOnFailureListener request.query =" + request.query)
        ex.printStackTrace()
    }
}
