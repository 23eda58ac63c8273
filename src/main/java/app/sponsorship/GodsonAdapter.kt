/*
 * Shows a fixed list of godsons in a RecyclerView. Each row is inflated from godson_item and shows
 * the godson's name and a status that tells whether they have ordered yet. The list is typed
 * List<*> and is only cast to ApiGodson item by item, when a row is bound.
 */
package app.sponsorship

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renravia.labellevie.R
import com.renravia.labellevie.data.models.response.ApiGodson

/** Rows of godsons: name, and whether their first order is placed. */
class GodsonAdapter(private val godsons: List<*>) : RecyclerView.Adapter<GodsonAdapter.GodsonHolder>() {

    class GodsonHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.godson_name)
        val status: TextView = view.findViewById(R.id.godson_status)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GodsonHolder(LayoutInflater.from(parent.context).inflate(R.layout.godson_item, parent, false))

    override fun getItemCount() = godsons.size

    override fun onBindViewHolder(holder: GodsonHolder, position: Int) {
        // Every element must be an ApiGodson; anything else throws ClassCastException when its row
        // binds.
        val godson = godsons[position] as ApiGodson
        // Null name parts are dropped: firstName "Ana" with lastName null gives "Ana", and with
        // both null the name is empty.
        holder.name.text = listOfNotNull(godson.firstName, godson.lastName).joinToString(" ")
        // A null nbOrders counts as 0, so it shows the waiting text.
        holder.status.setText(if ((godson.nbOrders ?: 0) > 0) R.string.godson_ordered else R.string.godson_waiting)
    }
}
