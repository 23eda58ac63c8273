/*
 * Inflates the checkout header into itself and forwards back-button taps to the listener last set;
 * with none set, taps do nothing.
 */
package com.renravia.labellevie.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.renravia.labellevie.R

/** The cart screen's header: its title and a back button. */
class ToolbarCheckout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var listener: Listener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.toolbar_checkout, this, true)
        // The listener is read at tap time, so setListener may be called after construction.
        findViewById<android.view.View>(R.id.toolbar_checkout_back).setOnClickListener { listener?.onBackClicked() }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onBackClicked()
    }
}
