/*
 * Shows a checkout choice on a first line and an optional detail on a second, from the
 * selector_row layout inflated into itself. The second line is hidden whenever it has no visible
 * text.
 */
package com.renravia.labellevie.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renravia.labellevie.R

/** A checkout row to tap (address, slot, payment): its choice, and a second line when there is one. */
class SelectorRowView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val textView1: TextView
    private val textView2: TextView

    init {
        orientation = VERTICAL
        // Attached directly to this row, so the layout's views are children of it and found by id
        // below.
        LayoutInflater.from(context).inflate(R.layout.selector_row, this, true)
        textView1 = findViewById(R.id.selector_text1)
        textView2 = findViewById(R.id.selector_text2)
    }

    /**
     * Gives back whatever either setText1 overload last set.
     */
    val text1: CharSequence get() = textView1.text

    fun setText1(text: CharSequence) {
        textView1.text = text
    }

    fun setText1(textId: Int) {
        textView1.setText(textId)
    }

    fun setText2(text: CharSequence?) {
        textView2.text = text
        // Null or blank text hides the line, so it takes no space.
        textView2.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
    }
}
