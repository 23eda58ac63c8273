/*
 * Binds the notification-permission view and exposes its continue and ignore buttons. It
 * implements ViewBinding, so code that accepts any binding can reach the view through getRoot.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.renravia.labellevie.R

/** View binding of layout/view_notification_permission.xml. */
class ViewNotificationPermissionBinding private constructor(private val rootView: View) : ViewBinding {
    val btnContinue: View = rootView.findViewById(R.id.btn_continue)
    val btnIgnore: View = rootView.findViewById(R.id.btn_ignore)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflation never attaches the view itself. The view is added to parent afterwards, only
         * when attachToParent is true and parent is non-null.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewNotificationPermissionBinding {
            val view = inflater.inflate(R.layout.view_notification_permission, parent, false)
            if (attachToParent) parent?.addView(view)
            return ViewNotificationPermissionBinding(view)
        }
    }
}
