package com.renravia.labellevie.ui.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the app's bottom sheets: the binding lives from onCreateView to onDestroyView, and the
 * sheet's theme and behaviour come from the overridable settings below.
 */
abstract class BaseBottomSheetDialogFragment<VB : ViewBinding> : BottomSheetDialogFragment() {

    protected var _binding: VB? = null
    val binding: VB? get() = _binding

    open fun getCustomTheme(): Int = 0
    open fun isDraggable(): Boolean = true
    open fun getInitialState(): Int = BottomSheetBehavior.STATE_EXPANDED
    open fun getSkipCollapsed(): Boolean = true
    open fun isHideable(): Boolean = true
    open fun isFitToContents(): Boolean = true

    override fun getTheme(): Int = getCustomTheme().takeIf { it != 0 } ?: super.getTheme()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.behavior.apply {
            isDraggable = this@BaseBottomSheetDialogFragment.isDraggable()
            isFitToContents = this@BaseBottomSheetDialogFragment.isFitToContents()
            isHideable = this@BaseBottomSheetDialogFragment.isHideable()
            skipCollapsed = getSkipCollapsed()
            state = getInitialState()
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
