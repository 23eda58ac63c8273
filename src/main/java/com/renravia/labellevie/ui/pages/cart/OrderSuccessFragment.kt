/*
 * Shows the confirmation of a placed order. onCreateView inflates the layout, then onViewCreated
 * copies the orderAddress, orderSlot and orderTotal strings from the arguments into three
 * TextViews.
 */
package com.renravia.labellevie.ui.pages.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renravia.labellevie.R

/** The order placed: its delivery address, slot and total, from the navigation arguments. */
class OrderSuccessFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_order_success, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment is opened without arguments. A missing key gives null, which
        // shows as empty text.
        val args = requireArguments()
        view.findViewById<TextView>(R.id.order_success_address).text = args.getString("orderAddress")
        view.findViewById<TextView>(R.id.order_success_slot).text = args.getString("orderSlot")
        view.findViewById<TextView>(R.id.order_success_total).text = args.getString("orderTotal")
    }
}
