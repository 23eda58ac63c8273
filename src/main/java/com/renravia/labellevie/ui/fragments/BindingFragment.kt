package com.renravia.labellevie.ui.fragments

import com.renravia.labellevie.ui.components.ToolbarLbv

/** A screen whose views come from a view binding, held while its view lives. */
abstract class BindingFragment<VB> : BaseFragment() {

    var _binding: VB? = null

    val binding: VB? get() = _binding

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** Sets the app's toolbar for this screen; nothing by default. */
    open fun setupToolbarLbv(toolbarLbv: ToolbarLbv) {}
}
