/*
 * Edits an address passed as JSON in the arguments, or starts blank. Typing a five-character
 * postal code looks it up to show whether it is delivered and to fill an empty city. Save builds
 * the address from the fields and sends it to the repository; on success it reloads the address
 * list and pops back, on failure it shows the error message and field errors.
 */
package com.renravia.labellevie.ui.pages.address.form

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.postalcode.PostalCodeFetcher
import com.renravia.labellevie.R
import com.renravia.labellevie.data.repositories.MemberAddressRepository
import com.renravia.labellevie.domain.entities.Address
import com.renravia.labellevie.ui.fragments.BaseFragment
import json.GsonProvider
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The address form the address sheet opens: the fields of the address, the city found from the
 * postal code, saved on the backend (added, or updated when it is not a new address).
 */
class AddressFormFragment : BaseFragment() {

    /**
     * Parsed once, on first use, from the "address" argument; null when there is none.
     */
    private val address: Address? by lazy {
        arguments?.getString("address")?.let { GsonProvider.gson.fromJson(it, Address::class.java) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_address_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = view.findViewById<EditText>(R.id.address_name)
        val street = view.findViewById<EditText>(R.id.address_street)
        val postalCode = view.findViewById<EditText>(R.id.address_postal_code)
        val city = view.findViewById<EditText>(R.id.address_city)
        val postalCodeInfo = view.findViewById<TextView>(R.id.postal_code_info)
        val error = view.findViewById<TextView>(R.id.form_error)
        address?.let {
            name.setText(it.name)
            street.setText(it.street)
            postalCode.setText(it.postalCode)
            city.setText(it.city)
        }
        postalCode.doAfterTextChanged { text ->
            val code = text?.toString().orEmpty()
            // Lookups start only at exactly five characters; each such change launches a new
            // lookup without cancelling earlier ones.
            if (code.length != 5) return@doAfterTextChanged
            viewLifecycleOwner.lifecycleScope.launch {
                PostalCodeFetcher().fetchPostalCodeInfo(code).collect { state ->
                    if (state.isLoading) return@collect
                    val info = state.data
                    Timber.d("=====> postal code $code: $info ${state.error?.message}")
                    // Order matters: an error wins, then an unknown code, then a code not
                    // delivered; a delivered code clears the text. An isDelivered of null counts
                    // as not delivered.
                    postalCodeInfo.text = when {
                        state.error != null -> state.error?.message
                        info == null -> getString(R.string.postal_code_unknown)
                        info.isDelivered != true -> getString(R.string.postal_code_not_delivered)
                        else -> ""
                    }
                    // Only a blank city is filled, so a city the member typed is kept.
                    if (info?.city != null && city.text.isBlank()) city.setText(info.city)
                }
            }
        }
        view.findViewById<View>(R.id.save_button).setOnClickListener {
            // Without the flag the address is treated as new.
            val isNew = arguments?.getBoolean("isNewAddress") ?: true
            // A new address starts from an empty Address, so fields of the passed address that are
            // not on the form are not carried over; an edit copies the passed address and keeps
            // them.
            val edited = (address?.takeUnless { isNew } ?: Address()).copy(
                name = name.text.toString(),
                street = street.text.toString(),
                postalCode = postalCode.text.toString(),
                city = city.text.toString(),
            )
            viewLifecycleOwner.lifecycleScope.launch {
                MemberAddressRepository().saveAddress(edited).collect { result ->
                    if (!result.isComplete) return@collect
                    if (result.isSuccess) {
                        // Waits for the address list fetch to finish before leaving; its results
                        // are not used here.
                        MemberAddressRepository().fetchAddresses().collect {}
                        findNavController().popBackStack()
                    } else {
                        // Shows the message, then every field error value, joined one per line;
                        // absent parts are left out.
                        error.text = listOfNotNull(result.error?.message, result.error?.errors?.values?.joinToString("\n")).joinToString("\n")
                    }
                }
            }
        }
    }
}
