package com.renravia.labellevie.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.renravia.labellevie.R

/** A screen of the app: its toolbar, and its progress view (id progress) while it loads. */
abstract class BaseFragment : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
    }

    open fun setupToolbar() {}

    open fun showProgress() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.VISIBLE
    }

    open fun hideProgress() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.GONE
    }
}
