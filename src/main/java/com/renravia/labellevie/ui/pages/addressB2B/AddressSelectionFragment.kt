package com.renravia.labellevie.ui.pages.addressB2B

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.addressselection.AddressSelectionViewModel
import com.renravia.labellevie.domain.entities.Address
import com.renravia.labellevie.ui.fragments.BaseFragment
import com.renravia.labellevie.ui.pages.address.list.AddressListDirections
import monitoring.navigate
import monitoring.navigateBackToHome

/**
 * Hosts the address search (AddressSelectionView): arguments selectionType (a SelectionType
 * code, else all kinds) and dismissOnSelect (back to the previous screen once selected, else home).
 */
class AddressSelectionFragment : BaseFragment() {

    private val viewModel: AddressSelectionViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        AddressSelectionView(
            requireContext(),
            this,
            viewModel,
            arguments?.getBoolean("dismissOnSelect", true) ?: true,
            arguments?.getString("selectionType").orEmpty(),
        ).apply {
            listener = object : AddressSelectionView.Listener {
                // A delivery point without a street: the form takes it as a new address of the member.
                override fun onDeliveryInfoNeeded(address: Address) = navigate(AddressListDirections.toAddressForm(address, isNewAddress = true))

                override fun onAddressSelectionDone() = navigateBackToHome()

                override fun onBackPressed() {
                    findNavController().popBackStack()
                }
            }
        }
}
