package com.renravia.labellevie.ui

import android.app.Activity
import com.renravia.labellevie.domain.entities.Member
import timber.log.Timber

/** The legacy navigation: the section open, and each section's path (member and item) for the member. */
object Navigation {
    var current: Destination? = null
        private set
    private val paths = mutableMapOf<Destination, String>()

    fun open(destination: Destination, activity: Activity) {
        Timber.d("=====> open $destination in ${activity.javaClass.simpleName}")
        current = destination
    }

    /** The path of [id] in [destination] for [member] ("shipping/101/504"). */
    fun path(destination: Destination, member: Member?, id: String): String =
        "${destination.name.lowercase()}/${member?.userId ?: "guest"}/$id"

    @Suppress("UNUSED_PARAMETER")
    fun update(destination: Destination, member: Member?, path: String) {
        paths[destination] = path
    }

    fun pathOf(destination: Destination): String? = paths[destination]

    fun clearBackStack() = Navigator.clearBackStack()
}
