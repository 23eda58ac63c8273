/*
 * Shows the notification permission prompt as a full screen without a toolbar. Accepting requests
 * the push permission and closes this screen from the request's callback; ignoring closes it
 * immediately. Both paths record through Tracker that the prompt was shown. The ignore button is
 * offered only when Tracker allows it.
 */
package com.renravia.labellevie.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renravia.labellevie.libs.push.PushNotificationManager
import com.renravia.labellevie.ui.components.NotificationPermissionView
import databinding.FragmentNotificationPermissionBinding
import toolbar.ToolbarStyle
import tracking.Tracker
import utils.AppNavigator

class NotificationPermissionFragment : ToolbarBindingFragment<FragmentNotificationPermissionBinding>() {

    private fun setupPermissionButtons() {
        binding.notificationPermissionView.setAcceptButtonVisible(true)
        // Evaluated once, when the view is created; a later change in Tracker does not update the
        // button.
        binding.notificationPermissionView.setIgnoreButtonVisible(Tracker.isIgnoreAllowed())
        binding.notificationPermissionView.listener = object : NotificationPermissionView.NotificationPermissionListener {
            override fun onIgnore() {
                onPermissionSkipped()
            }

            override fun onAccept() {
                requestNotificationPermission()
            }
        }
    }

    private fun requestNotificationPermission() {
        // The close happens inside the callback, while markPromptShown runs as soon as
        // requestPermission returns, whenever the callback fires.
        PushNotificationManager.requestPermission(requireActivity().applicationContext) {
            AppNavigator.close(this@NotificationPermissionFragment)
        }

        Tracker.markPromptShown()
    }

    private fun onPermissionSkipped() {
        // Recorded before closing, so skipping counts the same as accepting for the prompt having
        // been shown.
        Tracker.markPromptShown()
        AppNavigator.close(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding accessor reads this field, so it must be assigned before onViewCreated calls
        // setupPermissionButtons.
        _binding = FragmentNotificationPermissionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupPermissionButtons()
    }

    override fun setupToolbar() {
        setActivityToolbar(ToolbarStyle.NONE)
        // Removes the action bar's up arrow when an action bar exists, so this screen offers only
        // its own two buttons for leaving.
        requireAppCompatActivity().supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }
}
