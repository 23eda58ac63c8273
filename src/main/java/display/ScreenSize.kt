package display

import android.app.Activity

/** Screen width in pixels. */
fun Activity.getScreenWidth(): Int = resources.displayMetrics.widthPixels

/** Screen height in pixels. */
fun Activity.getScreenHeight(): Int = resources.displayMetrics.heightPixels
