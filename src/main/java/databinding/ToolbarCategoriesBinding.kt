/*
 * Inflates the categories toolbar and holds its tab layout, back arrow button, back arrow
 * container and search header. Each is looked up once when the binding is built.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.renravia.labellevie.R

/** View binding of layout/toolbar_categories.xml. */
class ToolbarCategoriesBinding private constructor(val root: View) {
    val categoriesTabLayout: TabLayout = root.findViewById(R.id.categories_tab_layout)
    val backArrowImageButton: View = root.findViewById(R.id.back_arrow_image_button)
    val backArrowContainer: View = root.findViewById(R.id.back_arrow_container)
    val viewHeaderSearch: View = root.findViewById(R.id.view_header_search)

    companion object {
        // Parent may be null here. Then nothing is attached even when attachToParent is true, and
        // the root's layout_ attributes from the XML are not applied.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ToolbarCategoriesBinding {
            val view = inflater.inflate(R.layout.toolbar_categories, parent, false)
            if (attachToParent) parent?.addView(view)
            return ToolbarCategoriesBinding(view)
        }
    }
}
