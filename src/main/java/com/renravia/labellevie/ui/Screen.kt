package com.renravia.labellevie.ui

import com.renravia.labellevie.R

/** A screen of the activity-per-section design, by its title. */
sealed class Screen(val title: Int) {
    class AccountScreen : Screen(R.string.account_title)
}
