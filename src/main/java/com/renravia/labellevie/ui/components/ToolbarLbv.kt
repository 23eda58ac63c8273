/*
 * Extends the AppCompat toolbar with two icon-only buttons, search and cart, added as end-aligned
 * children at construction; screens show or hide each one through its setter.
 */
package com.renravia.labellevie.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.renravia.labellevie.R

/** The app's toolbar: navigation icon, and the search and cart buttons a screen may show. */
class ToolbarLbv(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs) {
    /**
     * No click listener is set on either button in this class.
     */
    private val searchButton = ImageView(context).apply { setImageResource(R.drawable.ic_search) }
    private val cartButton = ImageView(context).apply { setImageResource(R.drawable.ic_tab_cart) }

    init {
        addView(searchButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.END))
        addView(cartButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.END))
    }

    fun setCartVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden button frees its space in the toolbar.
        cartButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSearchVisible(visible: Boolean) {
        searchButton.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
