/*
 * Collects a new address for the member: a name typed by hand and a place picked from the address
 * field's suggestions. Picking a place builds the Address at once and passes it to the shared
 * AddressViewModel, which saves it; the name field must be filled before the pick.
 */
package com.renravia.labellevie.ui.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.libraries.places.api.model.Place
import com.renravia.labellevie.R
import com.renravia.labellevie.domain.entities.Address

/** A new address: its name, and the place picked among the suggestions of the address field. */
class AddAddressScreenFragment : Fragment() {
    /**
     * Shared with the activity, so the list screen and this one use the same instance and events.
     */
    private val viewModel: AddressViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_address, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val name = view.findViewById<EditText>(R.id.address_name)
        view.findViewById<AutoCompleteSearchPlace>(R.id.place_search).setListener(object : AutoCompleteSearchPlace.PlaceSelectedListener {
            override fun onPlaceSelected(place: Place?) {
                // Keys each component by its first type only; if two components share that type,
                // the later one wins. A null place gives an empty map.
                val parts = place?.addressComponents?.asList.orEmpty().associate { it.types.first() to it.name }
                // Street joins the number and route present, e.g. "12" and "Rue Haute" give "12
                // Rue Haute"; with neither it is "". A blank name falls back to the place's name.
                viewModel.add(Address(
                    name = name.text.toString().ifBlank { place?.name },
                    street = listOfNotNull(parts["street_number"], parts["route"]).joinToString(" "),
                    postalCode = parts["postal_code"],
                    city = parts["locality"],
                ))
            }
        })
    }
}
