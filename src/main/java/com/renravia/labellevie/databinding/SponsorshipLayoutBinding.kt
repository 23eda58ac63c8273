/*
 * Wraps the inflated sponsorship layout as a ViewBinding that exposes only its root view.
 */
package com.renravia.labellevie.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.renravia.labellevie.R

/** View binding of layout/sponsorship_layout.xml. */
class SponsorshipLayoutBinding private constructor(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * With a null parent, the root's XML layout params are dropped, and the caller must attach
         * the returned root itself.
         */
        fun inflate(inflater: LayoutInflater): SponsorshipLayoutBinding =
            SponsorshipLayoutBinding(inflater.inflate(R.layout.sponsorship_layout, null, false))
    }
}
