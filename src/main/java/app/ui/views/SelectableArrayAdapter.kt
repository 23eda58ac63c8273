/*
 * Spinner adapter whose entry at position 0 is disabled, both in selection logic and in how its
 * dropdown row is drawn.
 */
package app.ui.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.resources.AppLayouts

/**
 * The first element is disabled.
 */
class SelectableArrayAdapter(context: Context) : ArrayAdapter<Any>(context, AppLayouts.spinnerItem) {
    fun replaceItems(items: MutableList<Any>) {
        // Clearing first makes the list hold only the new items instead of appending to the old
        // ones.
        clear()
        addAll(items)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        // Copies the enabled state onto the row view, so row 0 looks disabled as well as refusing
        // selection.
        view.isEnabled = isEnabled(position)
        return view
    }

    override fun isEnabled(position: Int): Boolean {
        return position > 0;
    }
}
