package com.renravia.labellevie.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import timber.log.Timber

/** Moves between the app's activities. */
object Navigator {
    /** Leaves [activity] for the one below it. */
    fun navigateBack(activity: Activity) {
        Timber.d("=====> navigateBack ${activity.javaClass.simpleName}")
        activity.finish()
    }

    fun back(activity: Activity) = navigateBack(activity)

    /** Opens the sub-screen that the "screen" extra names, with the other extras. */
    fun navigateTo(activity: Activity, extras: Bundle) {
        val destination = Destination2.named(extras.getString("screen")) ?: return
        Timber.d("=====> navigateTo ${destination.javaClass.simpleName}")
        activity.startActivity(Intent(activity, destination.activity).putExtras(extras).apply { removeExtra("screen") })
    }

    /** Opens the destination that the "redirect" extra names, with the other extras. */
    fun navigateWithExtras(activity: Activity, extras: Bundle) {
        val destination = Destination2.named(extras.getString("redirect")) ?: return
        Timber.d("=====> navigateWithExtras ${destination.javaClass.simpleName}")
        activity.startActivity(Intent(activity, destination.activity).putExtras(extras).apply { removeExtra("redirect") })
    }
}
