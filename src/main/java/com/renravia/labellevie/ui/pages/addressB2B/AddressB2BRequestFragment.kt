/*
 * Shows a screen whose only action is a confirm button that navigates to the destination from
 * AppDestinations through AppNavigator. After navigating, it tells the host MainActivity to update
 * its navigation state and then refresh its UI. The view comes from a binding that is inflated
 * lazily. The activity UI is also refreshed when the view is created, again once that setup has
 * finished, and on each resume.
 */
package com.renravia.labellevie.ui.pages.addressB2B

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renravia.labellevie.ui.MainActivity
import com.renravia.labellevie.ui.fragments.BaseFragment
import destinations.AppDestinations
import binding.AddressB2BRequestBinding
import navigation.AppNavigator

class AddressB2BRequestFragment : BaseFragment() {

    /**
     * Inflated once on first access and then kept, so every call to onCreateView returns the same
     * root view.
     */
    private val binding: AddressB2BRequestBinding by lazy {
        AddressB2BRequestBinding.inflate(layoutInflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.refreshUi()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The posted refresh runs later on the view's message queue, after this method has
        // returned.
        view.post { refreshActivityUi() }

        binding.confirmButton.setOnClickListener { onConfirmClicked() }
        (context as? MainActivity)?.refreshUi()
    }

    private fun onConfirmClicked() {
        AppDestinations.navigationAction().run {
            // Requires the context to be a MainActivity, because the hard cast here throws
            // otherwise.
            AppNavigator.navigateTo(context as MainActivity, this)
        }

        (context as MainActivity).apply {
            // Runs only after the navigation request, so the state update and refresh follow the
            // new destination.
            updateNavigationState()
            refreshUi()
        }
    }

    private fun refreshActivityUi() {
        mainActivity?.refreshUi()
    }
}
