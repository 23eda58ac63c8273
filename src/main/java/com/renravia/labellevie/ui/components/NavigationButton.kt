package com.renravia.labellevie.ui.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A row-wide button with a label and an end icon that turns to show where it leads (open or
 * closed list).
 */
class NavigationButton(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /** Turns the end icon by quarter turns: 0 right, 1 down, 2 left, 3 up. */
    fun setEndIconOrientation(orientation: Int) {
        compoundDrawablesRelative[2]?.level = (orientation % 4) * 2500
    }
}
