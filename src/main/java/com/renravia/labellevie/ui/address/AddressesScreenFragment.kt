/*
 * Shows the member's addresses for picking a delivery address, with an add button above the list.
 * Taps go to the shared AddressViewModel; adding pushes AddAddressScreen through Navigator with
 * this fragment's arguments.
 */
package com.renravia.labellevie.ui.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.renravia.labellevie.R
import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.domain.entities.Address
import com.renravia.labellevie.ui.Navigator
import com.renravia.labellevie.ui.Screen
import com.renravia.labellevie.ui.pages.address.list.AddressListView

/** The address activity's list: a tap makes the address the delivery address; add opens the place search. */
class AddressesScreenFragment : Fragment() {
    private val viewModel: AddressViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Filled once from the repository's current addresses; the list does not observe later
        // changes on its own.
        val list = AddressListView(requireContext()).apply {
            initialize()
            setLoading(false)
            // Select mode makes a tap a choice rather than an opening of the address.
            setSelectMode(true)
            setItems(AddressRepository.getAddresses())
            setListener(object : AddressListView.Listener {
                // Selecting is asynchronous; the outcome arrives through the view model's updated
                // or message events.
                override fun onItemClicked(address: Address) = viewModel.select(address)
                // Editing has no screen of its own here, so it opens the add screen as well.
                override fun onItemEditClicked(address: Address) = onAddAddressClicked()
                // The fragment's arguments travel on as the new screen's bundle.
                override fun onAddAddressClicked() = Navigator.push(requireActivity(), Screen.AddAddressScreen(arguments))
            })
        }
        // The view is built in code: the add button sits on top and the list below it.
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply {
                id = R.id.add_address_button
                setText(R.string.address_add)
                setOnClickListener { Navigator.push(requireActivity(), Screen.AddAddressScreen(arguments)) }
            })
            addView(list)
        }
    }
}
