package com.renravia.labellevie.ui.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** A button drawn as a text link. */
class LinkButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)
