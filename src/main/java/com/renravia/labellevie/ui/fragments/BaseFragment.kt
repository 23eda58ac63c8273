package com.renravia.labellevie.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.renravia.labellevie.R
import com.renravia.labellevie.ui.MainActivity
import toolbar.ToolbarStyle

/** A screen of the app: its toolbar, and its progress view (id progress) while it loads. */
abstract class BaseFragment : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
    }

    open fun setupToolbar() {}

    /** Shows or hides the activity's action bar, when it has one. */
    fun setActivityToolbar(style: ToolbarStyle) {
        val actionBar = requireAppCompatActivity().supportActionBar ?: return
        if (style == ToolbarStyle.NONE) actionBar.hide() else actionBar.show()
    }

    /** The activity's toolbar view, when its layout has one. */
    val toolbar: View? get() = activity?.findViewById(R.id.toolbar)

    fun requireAppCompatActivity(): AppCompatActivity = requireActivity() as AppCompatActivity

    val mainActivity: MainActivity? get() = activity as? MainActivity

    /** Leaves the screen as the back key does. */
    open fun onBackPressed() = requireActivity().onBackPressedDispatcher.onBackPressed()

    open fun showProgress() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.VISIBLE
    }

    open fun hideProgress() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.GONE
    }
}
