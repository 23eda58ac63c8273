/*
 * Shared failure handler for place-detail fetches that prints the exception's stack trace.
 */
package com.renravia.labellevie.ui.address

import com.google.android.gms.tasks.OnFailureListener

internal object FetchFailureListener : OnFailureListener {
    override fun onFailure(exception: Exception) {
        exception.printStackTrace()
    }
}
