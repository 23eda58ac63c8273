/*
 * Merges the delivery slot layout into a parent and binds its slot text inside that parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.renravia.labellevie.R

/** View binding of layout/delivery_slot.xml (a merge into its parent). */
class DeliverySlotBinding private constructor(val root: ViewGroup) {
    val slotText: TextView = root.findViewById(R.id.slot_text)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): DeliverySlotBinding {
            // A merge layout needs attachToParent true; false makes inflate throw
            // InflateException. root is parent either way.
            inflater.inflate(R.layout.delivery_slot, parent, attachToParent)
            return DeliverySlotBinding(parent)
        }
    }
}
