package monitoring

import android.content.res.Resources
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections

/** dp to pixels: 100.px is 300 at density 3. */
val Int.px: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/** A length in dp, as written (16.dp.px is 16 dp in pixels). */
val Int.dp: Int get() = this

/** Goes to the destination [directions] name. */
fun Fragment.navigate(directions: NavDirections) = navigateToDirections(directions)
