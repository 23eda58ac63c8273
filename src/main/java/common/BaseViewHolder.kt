package common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A holder that inflates layoutId in parent, keeps the item it shows and hears taps on its row. */
abstract class BaseViewHolder(parent: ViewGroup, layoutId: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)), View.OnClickListener {

    private var item: Any? = null

    init {
        itemView.setOnClickListener(this)
    }

    abstract fun onBind(item: Any, position: Int)

    fun bind(item: Any, position: Int) {
        this.item = item
        onBind(item, position)
    }

    fun getItem(): Any? = item

    override fun onClick(v: View) {}
}
