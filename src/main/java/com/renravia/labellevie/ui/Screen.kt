package com.renravia.labellevie.ui

import android.app.Activity
import android.os.Bundle
import com.renravia.labellevie.R
import com.renravia.labellevie.ui.search.SearchActivity

/** A screen of the activity-per-section design, by its title; [bundle] holds what it keeps for back navigation. */
sealed class Screen(val title: Int, val activity: Class<out Activity>? = null) {
    var bundle: Bundle? = Bundle()

    class AccountScreen : Screen(R.string.account_title)
    class SearchScreen : Screen(R.string.search_title, SearchActivity::class.java)
    /** The cart, in the main screen. */
    class CartScreen : Screen(R.string.cart_title, MainActivity::class.java)
}
