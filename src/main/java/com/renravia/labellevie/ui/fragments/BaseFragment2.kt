package com.renravia.labellevie.ui.fragments

import androidx.appcompat.app.AppCompatActivity
import com.renravia.labellevie.ui.components.ToolbarLbv
import toolbar.ToolbarStyle

/** A screen whose views come from a view binding, held while its view lives. */
abstract class BaseFragment2<VB> : BaseFragment() {

    var _binding: VB? = null

    val binding: VB? get() = _binding

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** Sets the app's toolbar for this screen; nothing by default. */
    open fun setupToolbarLbv(toolbarLbv: ToolbarLbv) {}

    /** Shows or hides the activity's action bar, when it has one. */
    fun setActivityToolbar(style: ToolbarStyle) {
        val actionBar = requireAppCompatActivity().supportActionBar ?: return
        if (style == ToolbarStyle.NONE) actionBar.hide() else actionBar.show()
    }

    fun requireAppCompatActivity(): AppCompatActivity = requireActivity() as AppCompatActivity

    /** Goes back as the system back button does. */
    open fun onBackPressed() {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}
