/*
 * Inflates the splash layout with no parent and holds its retry button, error layout and error
 * text, each found once at construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.renravia.labellevie.R

/** View binding of layout/splash_screen.xml. */
class SplashScreenBinding private constructor(val root: View) {
    val retryButton: Button = root.findViewById(R.id.retry_button)
    val errorLayout: LinearLayout = root.findViewById(R.id.error_layout)
    val errorText: TextView = root.findViewById(R.id.error_text)

    companion object {
        // With a null parent, the root tag's layout_ attributes are not turned into layout params,
        // so the root's size comes from the container it is later put in.
        fun inflate(inflater: LayoutInflater): SplashScreenBinding =
            SplashScreenBinding(inflater.inflate(R.layout.splash_screen, null, false))
    }
}
