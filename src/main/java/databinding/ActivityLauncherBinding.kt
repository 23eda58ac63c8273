/*
 * Binds the launcher screen's retry button and error container, looked up once when the binding is
 * built.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.renravia.labellevie.R

/** View binding of layout/activity_launcher.xml. */
class ActivityLauncherBinding private constructor(val root: View) {
    val retryButton: Button = root.findViewById(R.id.retry_button)
    val errorContainer: LinearLayout = root.findViewById(R.id.error_container)

    companion object {
        // Inflates with no parent, so layout_ attributes on the root are not turned into layout
        // params.
        fun inflate(inflater: LayoutInflater): ActivityLauncherBinding =
            ActivityLauncherBinding(inflater.inflate(R.layout.activity_launcher, null, false))
    }
}
