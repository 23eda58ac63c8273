package toolbar

import android.view.View
import com.google.android.material.tabs.TabLayout

/** A toolbar view with its tabs, back arrow and home icon. */
interface ToolbarView {
    val customView: View
    val tabLayout: TabLayout
    val backArrowButton: View
    val backArrowContainer: View
    fun setHomeIconVisibility(visibility: Int)
    fun setHomeIconOnClickListener(listener: View.OnClickListener)
}
