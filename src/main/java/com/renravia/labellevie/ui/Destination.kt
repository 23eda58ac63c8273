package com.renravia.labellevie.ui

import android.os.Bundle
import com.renravia.labellevie.R

/**
 * A screen of the navigation graph that an activity of its own shows, or a section the legacy
 * navigation keeps a path for ([navigationId] with the
 * activity's extras as its arguments).
 */
sealed class Destination(val navigationId: Int, val extras: Bundle?) {
    /** The cards screen; in select mode when the extras carry "is_select". */
    class DefaultDestination(extras: Bundle? = null) : Destination(R.id.creditCardsFragment, extras)

    /** The cards screen in select mode, which starts adding a card when the member has none. */
    class SelectModeDestination(extras: Bundle?) : Destination(R.id.creditCardsFragment, extras)

    /** The shipping section the legacy navigation keeps a path for. */
    object SHIPPING : Destination(R.id.shippingSlotFragment, null)

    /** The section's name, as the legacy navigation writes it in paths. */
    val name: String get() = javaClass.simpleName

    /** The screen's arguments: the extras, with selectMode. */
    fun arguments(): Bundle = Bundle(extras ?: Bundle()).apply {
        putBoolean("selectMode", this@Destination is SelectModeDestination || containsKey("is_select"))
    }
}
