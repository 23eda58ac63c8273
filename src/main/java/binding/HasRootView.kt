package binding

import android.view.View

/** A group of views with one root view. */
interface HasRootView {
    val root: View
}
