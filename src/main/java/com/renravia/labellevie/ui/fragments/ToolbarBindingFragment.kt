package com.renravia.labellevie.ui.fragments

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.renravia.labellevie.R
import toolbar.ToolbarStyle

/**
 * Base of the fragments that hold a view binding: the binding lives from onCreateView to
 * onDestroyView, and the activity's toolbar is set up each time the fragment resumes.
 */
abstract class ToolbarBindingFragment<VB : ViewBinding> : Fragment() {

    protected var _binding: VB? = null

    val binding: VB get() = _binding!!

    /** Sets the activity's toolbar for this screen; nothing by default. */
    open fun setupToolbar() {}

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** Shows or hides the activity's action bar, when it has one. */
    fun setActivityToolbar(style: ToolbarStyle) {
        val actionBar = requireAppCompatActivity().supportActionBar ?: return
        if (style == ToolbarStyle.NONE) actionBar.hide() else actionBar.show()
    }

    /** The activity's toolbar view, when its layout has one. */
    val toolbar: View? get() = activity?.findViewById(R.id.toolbar)

    fun requireAppCompatActivity(): AppCompatActivity = requireActivity() as AppCompatActivity

    /** Leaves the screen as the back key does. */
    fun onBackPressed() = requireActivity().onBackPressedDispatcher.onBackPressed()
}
