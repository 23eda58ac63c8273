/*
 * Binds the notification permission fragment to its single custom view,
 * NotificationPermissionView, as a ViewBinding.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.renravia.labellevie.R
import com.renravia.labellevie.ui.components.NotificationPermissionView

/** View binding of layout/fragment_notification_permission.xml. */
class FragmentNotificationPermissionBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Found and cast once at construction; a missing id or a view of another class fails there.
     */
    val notificationPermissionView: NotificationPermissionView = rootView.findViewById(R.id.notification_permission_view)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * attachToParent true makes inflate return parent, which then becomes getRoot.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentNotificationPermissionBinding =
            FragmentNotificationPermissionBinding(inflater.inflate(R.layout.fragment_notification_permission, parent, attachToParent))
    }
}
