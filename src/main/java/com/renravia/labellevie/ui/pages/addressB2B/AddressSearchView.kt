/*
 * Builds the address search screen in code: a back label, a home label unless opened from
 * checkout, a search field, and a RecyclerView fed by AddressAdapter. Typing calls
 * viewModel.search once the text is longer than two characters. Results arrive through
 * viewModel.addresses, which is collected in the fragment's lifecycleScope, and each one is
 * wrapped as an AddressItem row. A tapped row is passed to Listener.onAddressSelected.
 */
package com.renravia.labellevie.ui.pages.addressB2B

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.addressselection.AddressItem
import com.renravia.labellevie.R
import com.renravia.labellevie.domain.entities.Address
import kotlinx.coroutines.launch
import viewmodels.AddressSearchViewModel

/** The B2B address search: a field (3 characters or more), the matching canteens and cafeterias, back and home. */
class AddressSearchView(
    context: Context,
    fragment: Fragment,
    private val viewModel: AddressSearchViewModel,
    isFromCheckout: Boolean,
) : LinearLayout(context) {

    /**
     * The host's callbacks, one for each action this view offers.
     */
    interface Listener {
        fun onAddressSelected(address: Address)
        fun onBackPressed()
        fun onBackToHome()
    }

    private var listener: Listener? = null
    private val adapter = AddressAdapter()

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    init {
        orientation = VERTICAL
        addView(TextView(context).apply {
            id = R.id.btn_back
            setText(R.string.address_back)
            setOnClickListener { listener?.onBackPressed() }
        })
        // The home label is only added when the search was not opened from checkout.
        if (!isFromCheckout) addView(TextView(context).apply {
            id = R.id.home_button
            setText(R.string.address_back_to_home)
            setOnClickListener { listener?.onBackToHome() }
        })
        addView(EditText(context).apply {
            id = R.id.et_search
            setHint(R.string.address_empty_query_b2b)
            // Searches only at three characters or more: "caf" searches but "ca" does not.
            // Deleting below three leaves the last results on screen.
            doAfterTextChanged { text -> if ((text?.length ?: 0) > 2) viewModel.search(text.toString()) }
        })
        adapter.setClickListener(object : AddressAdapter.AddressClickListener {
            override fun onItemClicked(address: Address) {
                listener?.onAddressSelected(address)
            }
        })
        addView(RecyclerView(context).apply {
            id = R.id.rv_addresses
            layoutManager = LinearLayoutManager(context)
            adapter = this@AddressSearchView.adapter
        })
        // The collection runs in the fragment's lifecycleScope, so it stops when the fragment is
        // destroyed.
        fragment.lifecycleScope.launch {
            // A null list becomes empty and clears the rows. Only address rows are built here,
            // never headers.
            viewModel.addresses.collect { addresses -> adapter.setItems(addresses.orEmpty().map { AddressItem(it) }) }
        }
    }
}
