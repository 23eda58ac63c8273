/*
 * Base of the bottom sheet dialogs: subclasses override the open properties, and each time the
 * dialog is shown those values are copied onto its BottomSheetBehavior before onDialogShown lets
 * the subclass finish setup. The binding is for the subclass to fill and is dropped when the view
 * is destroyed.
 */
package com.renravia.labellevie.ui.fragments

import android.app.Dialog
import android.os.Bundle
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet screen: its binding, and the sheet behaviour its subclass sets. */
abstract class BaseBottomSheetDialogFragment<B : ViewBinding> : BottomSheetDialogFragment() {

    protected var _binding: B? = null
    val binding: B? get() = _binding

    open val autoExpandBehavior: Boolean = true
    open val skipCollapsed: Boolean = true
    open val isFitToContents: Boolean = true
    open val isDraggable: Boolean = true
    open val isHideable: Boolean = true
    open val halfExpandedRatio: Float = 0.5f
    /**
     * 0 means no custom theme: getTheme then falls back to the default.
     */
    open val customTheme: Int = 0
    /** The state the sheet opens in when it expands by itself. */
    open val initialState: Int = BottomSheetBehavior.STATE_EXPANDED

    override fun getTheme(): Int = if (customTheme != 0) customTheme else super.getTheme()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // If the sheet container is not found, nothing is set and onDialogShown is not called.
        dialog.setOnShowListener {
            val sheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return@setOnShowListener
            val behavior = BottomSheetBehavior.from(sheet)
            behavior.skipCollapsed = skipCollapsed
            behavior.isFitToContents = isFitToContents
            behavior.isDraggable = isDraggable
            behavior.isHideable = isHideable
            behavior.halfExpandedRatio = halfExpandedRatio
            // With autoExpandBehavior false the sheet keeps the state it opened in and
            // initialState is ignored.
            if (autoExpandBehavior) behavior.state = initialState
            onDialogShown(dialog, sheet, behavior)
        }
        return dialog
    }

    /** The sheet is shown: its container and behaviour may be set up. */
    open fun onDialogShown(dialog: BottomSheetDialog, bottomSheet: FrameLayout, behavior: BottomSheetBehavior<FrameLayout>) {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not held while the fragment lives on.
        _binding = null
    }
}
