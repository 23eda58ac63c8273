package com.renravia.labellevie.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renravia.labellevie.domain.entities.Category
import com.renravia.labellevie.domain.entities.Product
import com.renravia.labellevie.domain.entities.recipe.Recipe

/** Hears a tap on an item of a category preview. */
interface CategoryPreviewListener {
    fun onItemClicked(item: Any)
}

/** A horizontal strip of a previewed category's products or recipes. */
class CategoryPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    var listener: CategoryPreviewListener? = null
    val listAdapter = PreviewAdapter { item -> listener?.onItemClicked(item) }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = listAdapter
    }

    /** Empties the strip for category, whose items come next through listAdapter. */
    fun setData(category: Category) {
        listAdapter.categoryId = category.id
        listAdapter.setItems(emptyList())
    }

    /** The items of the category named categoryId, each shown by its name. */
    class PreviewAdapter(private val onClick: (Any) -> Unit) : RecyclerView.Adapter<ViewHolder>() {
        var categoryId: String? = null
        private var items: List<Any> = emptyList()

        fun setItems(items: List<Any>) {
            this.items = items
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            object : ViewHolder(TextView(parent.context).apply { setPadding(24, 24, 24, 24) }) {}

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            (holder.itemView as TextView).text = when (item) {
                is Product -> item.name
                is Recipe -> item.name
                else -> item.toString()
            }
            holder.itemView.setOnClickListener { onClick(item) }
        }
    }
}
