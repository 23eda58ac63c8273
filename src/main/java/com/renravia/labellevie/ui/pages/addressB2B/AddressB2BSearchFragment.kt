/*
 * Hosts the address search screen with no toolbar and hands its UI to an AddressSearchView. That
 * view is built with this fragment, its view model and a checkout flag read from the arguments.
 * Listener callbacks from the view drive what happens next. Selecting an address opens address
 * details marked as B2B, back goes to the fragment's own back handling, and back-to-home pops
 * through AppNavigator. A companion flag records whether an instance is resumed, and other code
 * can read it without holding an instance.
 */
package com.renravia.labellevie.ui.pages.addressB2B

import toolbar.ToolbarStyle
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.renravia.labellevie.domain.entities.Address
import com.renravia.labellevie.ui.MainActivity
import com.renravia.labellevie.ui.fragments.BaseFragment
import timber.log.Timber
import viewmodels.AddressSearchViewModel
import navigation.AppNavigator

class AddressB2BSearchFragment : BaseFragment() {

    companion object {
        // True while this screen is between onResume and onPause
        var resumed: Boolean = false
            /**
             * Only onResume and onPause write this flag. It is shared by all instances, so pausing
             * any one of them clears it.
             */
            private set
    }

    private val viewModel: AddressSearchViewModel by viewModels()
    private lateinit var searchView: AddressSearchView

    /**
     * Read once on first use. Missing arguments or a missing key both give false.
     */
    private val isFromCheckout by lazy {
        arguments?.getBoolean("ARG_IS_FROM_CHECKOUT") ?: false
    }

    // ### LIFECYCLE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        // A new view is built on each view creation. setupListener relies on this lateinit field
        // being set first.
        searchView = AddressSearchView(requireContext(), this, viewModel, isFromCheckout)
        return searchView
    }

    override fun setupToolbar() {
        setActivityToolbar(ToolbarStyle.NONE)
        // The up arrow is hidden separately from the toolbar style.
        requireAppCompatActivity().supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("====> onViewCreated isFromCheckout=$isFromCheckout")
        setupListener()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        (activity as? MainActivity)?.refreshUi()
    }


    // ### LOGIC

    private fun setupListener() {
        searchView.setListener(object : AddressSearchView.Listener {
            override fun onAddressSelected(address: Address) {
                (activity as? MainActivity)?.refreshUi()
                openAddressDetails(address)
            }

            override fun onBackPressed() {
                Timber.d("====> AddressB2BSearchFragment onBackPressed")
                // The qualified this is needed because a plain call here would resolve to the
                // listener's own onBackPressed and recurse.
                this@AddressB2BSearchFragment.onBackPressed()
            }

            override fun onBackToHome() {
                Timber.d("====> AddressB2BSearchFragment onBackToHome")
                AppNavigator.navigateBack(this@AddressB2BSearchFragment)
            }
        })
        (activity as? MainActivity)?.refreshUi()
    }

    private fun openAddressDetails(address: Address) {
        // The flag marks the details screen as opened from this B2B search.
        val action = AddressDetailsNavigation.actionToAddressDetails(address, isFromB2B = true)
        AppNavigator.navigateToAddressDetails(this, action)
    }
}
