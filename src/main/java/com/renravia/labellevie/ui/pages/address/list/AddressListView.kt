/*
 * Builds a vertical list of address rows in code: a progress bar above a scroll view that holds
 * one horizontal row per address. The host calls initialize() once before anything else, because
 * that call attaches the progress bar and the scroll container. After that, setItems rebuilds
 * every row from scratch and reads the selected address id from AddressRepository at that moment.
 * Taps on a row's text or on its edit label go to the Listener given to setListener.
 */
package com.renravia.labellevie.ui.pages.address.list

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import com.renravia.labellevie.R
import com.renravia.labellevie.domain.entities.Address
import com.renravia.labellevie.data.repositories.AddressRepository

/** The member's addresses, each with its edit button; the selected one is marked. */
class AddressListView(context: Context) : LinearLayout(context) {

    /**
     * Callbacks for the host. A row's text calls onItemClicked and its edit label calls
     * onItemEditClicked.
     */
    interface Listener {
        fun onItemClicked(address: Address)
        fun onItemEditClicked(address: Address)
        fun onAddAddressClicked()
    }

    private var listener: Listener? = null
    private var selectMode = false
    private val progress = ProgressBar(context)
    private val rows = LinearLayout(context).apply { orientation = VERTICAL }

    /**
     * Call this once, before setItems. The rows only appear after rows has been placed inside the
     * scroll view here.
     */
    fun initialize() {
        orientation = VERTICAL
        addView(progress)
        addView(ScrollView(context).apply { addView(rows) })
    }

    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Removes all rows and builds them again. The selected id is read once per call, so a
     * selection made later only shows after the next setItems.
     */
    fun setItems(addresses: List<Address>) {
        rows.removeAllViews()
        val selectedId = AddressRepository.getSelectedAddress()?.id
        addresses.forEach { address ->
            rows.addView(LinearLayout(context).apply {
                orientation = HORIZONTAL
                // The padding values are in pixels: 16 above and 16 below each row.
                setPadding(0, 16, 0, 16)
                addView(TextView(context).apply {
                    text = address.toString(3)
                    // Sets the view's selected state when the address matches the repository's
                    // selected one. How that looks depends on the view's styling.
                    isSelected = address.id == selectedId
                    setOnClickListener { listener?.onItemClicked(address) }
                }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                addView(TextView(context).apply {
                    setText(R.string.address_edit)
                    setOnClickListener { listener?.onItemEditClicked(address) }
                })
            })
        }
    }
}
