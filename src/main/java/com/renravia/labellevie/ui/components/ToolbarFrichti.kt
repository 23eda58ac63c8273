package com.renravia.labellevie.ui.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

/** The toolbar variant that draws its own back button (screens then hide the action bar's). */
class ToolbarFrichti(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs)
