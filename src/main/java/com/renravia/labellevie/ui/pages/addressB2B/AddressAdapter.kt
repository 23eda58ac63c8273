/*
 * Feeds a RecyclerView from one flat list that mixes HeaderItem and AddressItem entries. setItems
 * swaps the whole list and redraws every row. Both kinds of entry share one plain TextView holder,
 * and onBindViewHolder styles it for each row. Only address rows pass taps to the listener set
 * with setClickListener.
 */
package com.renravia.labellevie.ui.pages.addressB2B

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.addressselection.AddressItem
import app.addressselection.HeaderItem
import app.addressselection.ListItem
import com.renravia.labellevie.domain.entities.Address

/** The address search's rows: group headers, and addresses (the current one, mine, in bold). */
class AddressAdapter : RecyclerView.Adapter<AddressAdapter.RowHolder>() {

    interface AddressClickListener {
        fun onItemClicked(address: Address)
    }

    class RowHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var items: List<ListItem> = emptyList()
    private var clickListener: AddressClickListener? = null

    fun setClickListener(listener: AddressClickListener) {
        clickListener = listener
    }

    fun setItems(items: List<ListItem>) {
        this.items = items
        // Rebinds every visible row, with no per-item change animations.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Headers get type 0 and every other item gets type 1. onCreateViewHolder ignores the type, so
     * both kinds get the same TextView.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] is HeaderItem) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(TextView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, 16, 0, 16)
        })

    /**
     * Each bind resets the typeface and the click listener, because holders move between headers
     * and addresses. Without this, a header row reused from an address row would keep the old
     * address click.
     */
    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        when (val item = items[position]) {
            is HeaderItem -> {
                holder.text.text = item.title
                holder.text.setTypeface(null, Typeface.BOLD)
                holder.text.setOnClickListener(null)
            }
            is AddressItem -> {
                // The newlines in the address text become commas: "a\nb" shows as "a, b".
                holder.text.text = item.address.toString(2).replace("\n", ", ")
                // Addresses marked mine are bold italic. All others are normal weight.
                holder.text.setTypeface(null, if (item.mine) Typeface.BOLD_ITALIC else Typeface.NORMAL)
                holder.text.setOnClickListener { clickListener?.onItemClicked(item.address) }
            }
        }
    }
}
