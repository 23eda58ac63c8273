/*
 * Material toolbar whose title appears in a custom text view, set through post.
 */
package com.renravia.labellevie.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.google.android.material.appbar.MaterialToolbar
import databinding.ToolbarBinding

class ToolbarLgep(context: Context, attrs: AttributeSet?) : MaterialToolbar(context, attrs) {

    private val binding = ToolbarBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        // Detaches the title view from its inflated parent, since addView throws if a view already
        // has one.
        binding.root.removeAllViews()
        addView(binding.titleText)
    }

    override fun setTitle(title: CharSequence?) {
        post { binding.titleText.text = title }
    }
}
