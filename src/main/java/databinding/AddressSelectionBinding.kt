/*
 * Binds the address selection layout: a search field, a chip group with four filter chips, the
 * address list, a title, tv2 and containerNoQuery.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.renravia.labellevie.R

/** View binding of layout/address_selection.xml. */
class AddressSelectionBinding private constructor(val root: View) {
    /**
     * Each lookup runs in the constructor; a missing id or a view of another type fails there, not
     * on first use.
     */
    val btnBack: View = root.findViewById(R.id.btn_back)
    val etSearch: EditText = root.findViewById(R.id.et_search)
    val chipGroupFilters: ChipGroup = root.findViewById(R.id.chip_group_filters)
    val chipAll: Chip = root.findViewById(R.id.chip_all)
    val chipKiosk: Chip = root.findViewById(R.id.chip_kiosk)
    val chipB2b: Chip = root.findViewById(R.id.chip_b2b)
    val chipHome: Chip = root.findViewById(R.id.chip_home)
    val rvAddresses: RecyclerView = root.findViewById(R.id.rv_addresses)
    val tvSearchTitle: TextView = root.findViewById(R.id.tv_search_title)
    val tv2: TextView = root.findViewById(R.id.tv2)
    val containerNoQuery: View = root.findViewById(R.id.container_no_query)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): AddressSelectionBinding {
            // Inflating against parent without attaching applies its layout params while root
            // stays the inflated view; addView then attaches it if asked.
            val root = inflater.inflate(R.layout.address_selection, parent, false)
            if (attachToParent) parent.addView(root)
            return AddressSelectionBinding(root)
        }
    }
}
