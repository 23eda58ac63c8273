package com.renravia.labellevie.ui.address

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

/** The place suggestions of the address field, as the places search found them (no filtering of its own). */
class AddressSuggestionAdapter(context: Context) : ArrayAdapter<AddressSuggestionAdapter.AddressSuggestion>(context, android.R.layout.simple_dropdown_item_1line) {

    /** A suggestion: its place id ("-1" for a placeholder) and its text. */
    data class AddressSuggestion(val id: String, val text: String) {
        override fun toString(): String = text
    }

    private var suggestions: List<AddressSuggestion> = emptyList()

    fun updateItems(items: List<AddressSuggestion>) {
        suggestions = items
        clear()
        addAll(items)
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            values = suggestions
            count = suggestions.size
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) = notifyDataSetChanged()
    }
}
