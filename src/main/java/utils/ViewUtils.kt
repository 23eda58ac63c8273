package utils

import android.content.Context
import android.content.res.Resources
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import monitoring.navigateToDirections

/** dp to pixels. */
fun Int.dp(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/** The screen's width in pixels. */
fun Context.screenWidth(): Int = resources.displayMetrics.widthPixels

/** Goes to the destination [directions] name. */
fun Fragment.navigateToFragment(directions: NavDirections) = navigateToDirections(directions)
