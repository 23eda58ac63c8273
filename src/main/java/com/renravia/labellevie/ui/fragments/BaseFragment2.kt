package com.renravia.labellevie.ui.fragments

/** A screen whose views come from a view binding, held while its view lives. */
abstract class BaseFragment2<VB> : BaseFragment() {

    var _binding: VB? = null

    val binding: VB? get() = _binding

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
