package extensions

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View

/** Reads [attrs] with [styleable], hands them to [block], and recycles them. */
fun Context.applyStyledAttributes(attrs: AttributeSet?, styleable: IntArray, block: (TypedArray) -> Unit) {
    val attributes = obtainStyledAttributes(attrs, styleable)
    try {
        block(attributes)
    } finally {
        attributes.recycle()
    }
}

/** Visible when [condition] holds, else gone. */
fun View.setVisibleIf(condition: Boolean) {
    visibility = if (condition) View.VISIBLE else View.GONE
}
