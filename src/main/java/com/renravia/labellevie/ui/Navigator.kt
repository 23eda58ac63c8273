package com.renravia.labellevie.ui

import android.app.Activity
import timber.log.Timber

/** Moves between the app's activities. */
object Navigator {
    /** Leaves [activity] for the one below it. */
    fun navigateBack(activity: Activity) {
        Timber.d("=====> navigateBack ${activity.javaClass.simpleName}")
        activity.finish()
    }
}
