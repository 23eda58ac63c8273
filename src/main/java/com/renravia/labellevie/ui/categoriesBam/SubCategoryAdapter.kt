/*
 * Binds a strip of one chip per sub-category followed by one sort chip, with the selected
 * sub-category shown as selected. Sub-category taps are only reported to the listener; the
 * selection changes when the caller calls selectPosition. The sort chip cycles sortBy itself,
 * rebinds and reports the new order.
 */
package com.renravia.labellevie.ui.categoriesBam

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renravia.labellevie.R
import com.renravia.labellevie.domain.entities.Category
import com.renravia.labellevie.domain.entities.SortBy

/**
 * The category page's strip: one chip per sub-category, the selected one under the highlight,
 * then a chip that steps through the sort orders.
 */
class SubCategoryAdapter(
    private val subCategories: List<Category>,
    private val listener: SubCategoryListener,
    private val bindCategory: (TextView, Category) -> Unit,
    private var sortBy: SortBy?,
) : RecyclerView.Adapter<SubCategoryAdapter.ChipHolder>() {

    interface SubCategoryListener {
        fun onSortByChanged(sortBy: SortBy?)
        fun onSubCategoryClicked(position: Int, category: Category)
    }

    class ChipHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The first sub-category starts selected; with none, nothing is.
     */
    private var selectedPosition = if (subCategories.isEmpty()) RecyclerView.NO_POSITION else 0

    /**
     * One extra item for the sort chip, e.g. 3 sub-categories give 4 items with the sort chip at
     * 3; no sub-categories show no sort chip either.
     */
    override fun getItemCount(): Int = if (subCategories.isEmpty()) 0 else subCategories.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipHolder =
        ChipHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sub_category, parent, false) as TextView)

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        // Past the last sub-category the row is the sort chip.
        val category = subCategories.getOrNull(position)
        if (category == null) {
            holder.text.setText(sortLabel(sortBy))
            holder.text.setOnClickListener {
                // Steps to the next order and wraps: null counts as the first value, so it steps
                // to the second; the last value goes back to the first.
                sortBy = SortBy.values()[((sortBy?.ordinal ?: 0) + 1) % SortBy.values().size]
                notifyItemChanged(position)
                listener.onSortByChanged(sortBy)
            }
            return
        }
        bindCategory(holder.text, category)
        holder.text.isSelected = position == selectedPosition
        holder.text.setOnClickListener {
            // Read at tap time, since the row may have moved since it was bound.
            val clicked = holder.bindingAdapterPosition
            if (clicked == RecyclerView.NO_POSITION) return@setOnClickListener
            listener.onSubCategoryClicked(clicked, subCategories[clicked])
        }
    }

    /** The position of sub-category [name]; -1 without one. */
    fun findPosition(name: String): Int = subCategories.indexOfFirst { it.name == name }

    /** Selects [position]; true when the selection changed. */
    fun selectPosition(position: Int): Boolean {
        // The sort chip, any position outside the sub-categories and the current one are refused.
        if (position == selectedPosition || position !in subCategories.indices) return false
        val previous = selectedPosition
        selectedPosition = position
        // The previous chip is rebound to clear its selected state.
        if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
        notifyItemChanged(position)
        return true
    }

    fun getSelectedPosition(): Int = selectedPosition

    /**
     * Any order other than the two price orders shows as relevance, null included.
     */
    private fun sortLabel(sortBy: SortBy?): Int = when (sortBy) {
        SortBy.PRICE_ASC -> R.string.sort_by_price_asc
        SortBy.PRICE_DESC -> R.string.sort_by_price_desc
        else -> R.string.sort_by_relevance
    }
}
