/*
 * Shows popular search terms as a list of strings and reports a tapped term to an
 * OnSearchClickListener. As a ListAdapter, it diffs each submitted list against the current one
 * using diffCallback. Every row uses the same layout, and that layout's resource id also serves as
 * the view type passed to PopularSearchViewHolder.
 */
package app.banners

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.R
import viewholder.BaseViewHolder

internal class PopularSearchAdapter(val listener: OnSearchClickListener) : ListAdapter<String, PopularSearchAdapter.PopularSearchViewHolder>(diffCallback) {

    override fun getItemViewType(position: Int): Int = R.layout.popular_search_item

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PopularSearchViewHolder(parent, viewType)

    fun bindSearchViewHolder(holder: PopularSearchViewHolder, position: Int) {
        val term = getItem(position)
        holder.bind(term, position)
    }

    inner class PopularSearchViewHolder(private val parent: ViewGroup, layout: Int) : BaseViewHolder<String>(parent, layout) {

        override fun onBind(item: String, position: Int) {
            itemView.findViewById<TextView>(R.id.popularSearchTextView)?.text = item
        }

        override fun onClick(view: View?) {
            // currentItem comes from BaseViewHolder; when it yields null, the click is ignored.
            val item = currentItem() ?: return
            listener.onSearchClicked(item)
        }
    }

    interface OnSearchClickListener {
        fun onSearchClicked(term: String)
    }

    override fun onBindViewHolder(holder: PopularSearchViewHolder, position: Int) = bindSearchViewHolder(holder, position)

    fun submitPopularSearches(popularSearches: List<String>) {
        // ListAdapter skips a submission of the same list instance, so a copy is passed. This way
        // a list the caller has changed and resubmits is still diffed.
        submitList(popularSearches.toList())
    }

    companion object {
        private val diffCallback: DiffUtil.ItemCallback<String> = object : DiffUtil.ItemCallback<String>() {

            private fun sameItem(oldItem: String, newItem: String): Boolean {
                // Strings have no identity apart from their text, so both identity and content use
                // equality. A term whose text changes therefore counts as one removal plus one
                // insertion.
                return oldItem == newItem
            }

            private fun sameContent(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean = sameItem(oldItem, newItem)

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean = sameContent(oldItem, newItem)
        }
    }
}
