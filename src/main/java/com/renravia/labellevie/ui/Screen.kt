package com.renravia.labellevie.ui

import android.app.Activity
import android.os.Bundle
import com.renravia.labellevie.R
import com.renravia.labellevie.ui.address.AddAddressScreenFragment
import com.renravia.labellevie.ui.address.AddressActivity
import com.renravia.labellevie.ui.address.AddressesScreenFragment
import com.renravia.labellevie.ui.search.SearchActivity

/** A screen of the activity-per-section design, by its title; [bundle] holds what it keeps for back navigation. */
sealed class Screen(val title: Int, val activity: Class<out Activity>? = null) {
    var bundle: Bundle? = Bundle()

    /** The fragment that shows the screen inside its activity; none for a screen that is an activity. */
    open fun fragment(): androidx.fragment.app.Fragment? = null

    class AccountScreen : Screen(R.string.account_title)
    class SearchScreen : Screen(R.string.search_title, SearchActivity::class.java)
    /** The cart, in the main screen. */
    class CartScreen : Screen(R.string.cart_title, MainActivity::class.java)

    /** The member's addresses, in the address activity. */
    class AddressScreen(extras: Bundle? = null) : Screen(R.string.address_list_title, AddressActivity::class.java) {
        init { bundle = extras }
        override fun fragment() = AddressesScreenFragment()
    }

    /** A new address found with place autocomplete, in the address activity. */
    class AddAddressScreen(extras: Bundle? = null) : Screen(R.string.address_add, AddressActivity::class.java) {
        init { bundle = extras }
        override fun fragment() = AddAddressScreenFragment()
    }
}
