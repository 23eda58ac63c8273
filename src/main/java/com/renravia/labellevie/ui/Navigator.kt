package com.renravia.labellevie.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.renravia.labellevie.R
import monitoring.navController
import timber.log.Timber

/** Moves between the app's activities. */
object Navigator {
    /** The screen shown, and those left through navigateTo, the latest last. */
    var currentScreen: Screen? = null
        private set
    private val previousScreens = ArrayDeque<Screen>()

    /** Records [screen] as the one shown. */
    fun onScreenShown(screen: Screen) {
        currentScreen = screen
    }

    /** Opens [screen] in place of [activity]; back from it opens [activity]'s screen again with its bundle. */
    fun navigateTo(activity: Activity, screen: Screen) {
        val target = screen.activity ?: return
        Timber.d("=====> navigateTo ${screen.javaClass.simpleName}")
        currentScreen?.let { previousScreens.addLast(it) }
        currentScreen = screen
        activity.startActivity(Intent(activity, target))
        activity.finish()
    }

    /** Leaves [activity] for the one below it, or for the screen it was opened from by navigateTo. */
    fun navigateBack(activity: Activity) {
        Timber.d("=====> navigateBack ${activity.javaClass.simpleName}")
        val previous = if (currentScreen?.activity == activity.javaClass) previousScreens.removeLastOrNull() else null
        previous?.activity?.let { target ->
            currentScreen = previous
            activity.startActivity(Intent(activity, target).putExtras(previous.bundle ?: Bundle()).putExtra("is_coming_from_back_navigation", true))
        }
        activity.finish()
    }

    fun back(activity: Activity) = navigateBack(activity)

    // The address activity's screens

    /** Shows [screen]: in [activity] when it hosts it (its fragment), else in its own activity. */
    fun push(activity: Activity, screen: Screen) {
        val fragment = screen.fragment()
        if (fragment == null || activity !is FragmentActivity || screen.activity != activity.javaClass) return navigateTo(activity, screen)
        Timber.d("=====> push ${screen.javaClass.simpleName}")
        currentScreen?.let { previousScreens.addLast(it) }
        currentScreen = screen
        fragment.arguments = screen.bundle
        activity.supportFragmentManager.beginTransaction().replace(R.id.screen_container, fragment).commitAllowingStateLoss()
    }

    fun clearBackStack() = previousScreens.clear()

    /** Starts the app again from its main screen, [clearTask] dropping the activities under it. */
    fun restart(activity: Activity, clearTask: Boolean) {
        val intent = Intent(activity, MainActivity::class.java)
        if (clearTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    /** Opens the sub-screen that the "screen" extra names, with the other extras. */
    fun navigateTo(activity: Activity, extras: Bundle) {
        val destination = AccountDestination.named(extras.getString("screen")) ?: return
        Timber.d("=====> navigateTo ${destination.javaClass.simpleName}")
        activity.startActivity(Intent(activity, destination.activity).putExtras(extras).apply { removeExtra("screen") })
    }

    /**
     * Shows [destination] in [activity]'s navigation host (the activity's layout holds one without
     * a graph): the app's graph, started at that screen.
     */
    fun navigateTo(activity: FragmentActivity, destination: Destination) {
        Timber.d("=====> navigateTo ${destination.javaClass.simpleName}")
        val controller = activity.navController
        val graph = controller.navInflater.inflate(R.xml.mobile_navigation)
        graph.setStartDestination(destination.navigationId)
        controller.setGraph(graph, destination.arguments())
    }

    /** Opens the destination the "redirect" extra names, with the other extras. */
    fun redirect(activity: Activity, extras: Bundle?) = navigateWithExtras(activity, extras ?: Bundle())

    /** Opens the destination that the "redirect" extra names, with the other extras. */
    fun navigateWithExtras(activity: Activity, extras: Bundle) {
        val destination = AccountDestination.named(extras.getString("redirect")) ?: return
        Timber.d("=====> navigateWithExtras ${destination.javaClass.simpleName}")
        activity.startActivity(Intent(activity, destination.activity).putExtras(extras).apply { removeExtra("redirect") })
    }
}
