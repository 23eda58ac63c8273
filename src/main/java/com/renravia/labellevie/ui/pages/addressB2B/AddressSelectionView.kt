/*
 * A custom layout that lets the user search addresses, narrow them with filter chips and pick one.
 * Typing and chip changes both go through searchAddresses to the view model. Results come back on
 * addressesFlow, are grouped under headers, get the current address placed on top, and are handed
 * to the adapter. A click either navigates away, asks the listener for delivery info, or selects
 * the address after an optional confirm dialog. The view model's selectionResult then posts a
 * navigation result and drives the listener. The query and filter fields are shared by the search,
 * title, empty-message and prepend steps, and the init order has setupRecyclerView create
 * recyclerAdapter before any chip code reads it.
 */
package com.renravia.labellevie.ui.pages.addressB2B

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.domain.entities.Address
import com.renravia.labellevie.ui.AlertHelper
import com.renravia.labellevie.ui.BaseActivity
import com.renravia.labellevie.ui.MainActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.addressselection.AddressFilter
import app.addressselection.AddressItem
import app.addressselection.AddressSelectionViewModel
import app.addressselection.HeaderItem
import app.addressselection.ListItem
import addressselection.SelectionType
import app.resources.ResourceIds
import app.resources.StringRes
import cart.CartRepository
import monitoring.navigateSafely
import timber.log.Timber
import kotlinx.coroutines.launch
import databinding.AddressSelectionBinding

/**
 * dismissOnSelect decides which listener callback follows a successful selection, and
 * selectionType is only used to choose the initial filter.
 */
class AddressSelectionView(
    context: Context?,
    private val fragment: AddressSelectionFragment,
    private val addressSelectionViewModel: AddressSelectionViewModel,
    private val dismissOnSelect: Boolean,
    private val selectionType: String,
) : RelativeLayout(
    context,
) {

    /**
     * Callbacks the host implements: delivery info for a clicked B2C point that lacks it,
     * completion after a successful selection when dismissOnSelect is false, and back for the back
     * button, a failed selection, or a success when dismissOnSelect is true.
     */
    interface Listener {
        fun onDeliveryInfoNeeded(address: Address)
        fun onAddressSelectionDone()
        fun onBackPressed()
    }

    /**
     * Inflated with attachToRoot set to true, so the layout becomes this view's own child.
     */
    private val binding = AddressSelectionBinding.inflate(LayoutInflater.from(context), this, true)
    var listener: Listener? = null
    private lateinit var recyclerAdapter: AddressAdapter
    /**
     * The last query handed to searchAddresses, kept as typed and never as the kiosk wildcard. A
     * one- or two-character text never reaches it from the text watcher.
     */
    private var query = ""
    /**
     * Unknown codes fall back to ALL; for example, the B2C code starts the view on HOME.
     */
    private var filter = when (selectionType) {
        SelectionType.KIOSK.code -> AddressFilter.KIOSK
        SelectionType.B2B.code -> AddressFilter.B2B
        SelectionType.B2C.code -> AddressFilter.HOME
        else -> AddressFilter.ALL
    }

    init {
        setupRecyclerView()
        setupSearchField()
        setupFilterChips()
        binding.btnBack.setOnClickListener { listener?.onBackPressed() }
        (context as? BaseActivity)?.setupKeyboard(
            binding.etSearch,
        )

        // Collected in the fragment's lifecycleScope, so collection is tied to the fragment and
        // not to this view. A null result skips both the posting block and the branch below.
        fragment.lifecycleScope.launch {
            addressSelectionViewModel.selectionResult.collect { result ->
                if (result != null) {
                    // findNavController can throw when the fragment has no NavController;
                    // runCatching turns that into a null entry.
                    val entry = runCatching { fragment.findNavController().previousBackStackEntry }.getOrNull()
                    if (entry == null) {
                        Timber.w(
                            "===> Address selection result has no previousBackStackEntry (key=%s value=%s)",
                            "RESULT_KEY_USER_CHANGED_HIS_SHIPPING_ADDRESS",
                            result,
                        )
                        FirebaseCrashlytics.getInstance().recordException(
                            IllegalStateException(
                                "FCO nav result has no previousBackStackEntry key=RESULT_KEY_USER_CHANGED_HIS_SHIPPING_ADDRESS value=$result",
                            ),
                        )
                    } else {
                        Timber.d(
                            "===> Address selection posting nav result to previousBackStackEntry destId=%s (key=%s value=%s)",
                            entry.destination.id,
                            "RESULT_KEY_USER_CHANGED_HIS_SHIPPING_ADDRESS",
                            result,
                        )
                    }
                    // The result goes to the previous back stack entry, whose screen reads it; the
                    // missing-entry case is only logged and reported.
                    entry?.savedStateHandle?.set(
                        "RESULT_KEY_USER_CHANGED_HIS_SHIPPING_ADDRESS",
                        result,
                    )
                }

                when {
                    // On success, the cart info on MainActivity is refreshed and the dimmed UI
                    // restored before closing or notifying the host.
                    result == true -> {
                        (context as? MainActivity)?.updateVisibleCartInfo()
                        hideLoading()
                        // The listener is only called when the view's context is non-null.
                        context?.let {
                            if (dismissOnSelect) {
                                listener?.onBackPressed()
                            } else {
                                listener?.onAddressSelectionDone()
                            }
                        }
                    }
                    // On failure, the view goes back without calling onAddressSelectionDone.
                    result == false -> {
                        hideLoading()
                        listener?.onBackPressed()
                    }

                    else -> {
                    }
                }
                // Important: always reset the result flow
                addressSelectionViewModel.selectionResult.value = null
            }
        }

        // Runs after both collectors are launched. With the KIOSK filter, this empty query goes
        // out as "*".
        searchAddresses("", filter)
    }

    /**
     * Stores the raw query before the kiosk substitution, so updateSearchTitle and
     * prependCurrentAddress see it as blank.
     */
    private fun searchAddresses(query: String, filter: AddressFilter) {
        Timber.d("====> searchAddresses: query=$query, filter=$filter")
        this.query = query
        var sentQuery = query
        if (sentQuery.isBlank() && filter == AddressFilter.KIOSK) {
            // a blank kiosk search is sent as a wildcard query
            sentQuery = "*"
        }
        addressSelectionViewModel.searchAddresses(sentQuery, type = filter)
    }

    private fun setupFilterChips() {
        Timber.d("====> setupFilterChips: $filter")
        // The filter is read from the chips in the order kiosk, B2B, home. Anything else,
        // including the "all" chip, gives ALL.
        binding.chipGroupFilters.setOnCheckedStateChangeListener { _, _ ->
            filter = when {
                binding.chipKiosk.isChecked -> AddressFilter.KIOSK
                binding.chipB2b.isChecked -> AddressFilter.B2B
                binding.chipHome.isChecked -> AddressFilter.HOME
                else -> AddressFilter.ALL
            }
            Timber.d("====> setupFilterChips: onCheckedStateChange currentFilter=$filter")
            // clear the list and show the loading progress while the new filter is applied:
            recyclerAdapter.setItems(emptyList())
            showLoading()
            updateSearchTitle()
            setEmptyQueryMessage(recyclerAdapter.itemCount == 0)
            // Uses the field's current text even when it is only one or two characters. For
            // example, "ab" is searched on a chip change, though typing it does not search.
            searchAddresses(binding.etSearch.text.toString(), filter)
        }
        // initial value:
        selectFilterChip(filter)
    }

    /**
     * Checks the chip that matches the filter, so the chip group reflects the initial filter.
     */
    private fun selectFilterChip(filter: AddressFilter) {
        when (filter) {
            AddressFilter.ALL -> binding.chipAll.setChecked(true)
            AddressFilter.KIOSK -> binding.chipKiosk.setChecked(true)
            AddressFilter.B2B -> binding.chipB2b.setChecked(true)
            AddressFilter.HOME -> binding.chipHome.setChecked(true)
        }
    }

    /**
     * Builds the adapter and its click routing, then collects search results into it.
     */
    private fun setupRecyclerView() {
        recyclerAdapter = AddressAdapter().also {
            it.setClickListener(
                object : AddressAdapter.AddressClickListener {
                    override fun onItemClicked(address: Address) {
                        Timber.d("====> onItemClicked: $address")
                        when {
                            // A regular address is not selected here; the user is sent to its own
                            // destination instead.
                            address.isRegularAddress -> {
                                // user -> regular address selection
                                (context as FragmentActivity).navigateSafely(ResourceIds.regularAddressDestination)
                            }
                            // a B2C point of interest lacking delivery info: ask for it first
                            address.isB2CAddress && !address.isAlreadyInUserAddresses && address.isMissingDeliveryInfo -> askDeliveryInfo(address)
                            else -> {
                                // Every other address goes through confirmAddressChange, which
                                // ends in selectAddress.
                                confirmAddressChange(address)
                            }
                        }
                    }
                },
            )
        }
        binding.rvAddresses.adapter = recyclerAdapter

        binding.rvAddresses.layoutManager = LinearLayoutManager(context)

        // Progress stays visible until addressesFlow first emits, because each emission calls
        // hideLoading.
        showLoading()
        fragment.lifecycleScope.launch {
            // A null emission clears the list and shows the empty message. Otherwise the addresses
            // are grouped for the current filter, the current address is put on top, and the empty
            // message follows the final list.
            addressSelectionViewModel.addressesFlow.collect { addresses: List<Address>? ->
                hideLoading()
                if (addresses == null) {
                    recyclerAdapter.setItems(emptyList())
                    setEmptyQueryMessage(true)
                } else {
                    val items = buildListItems(addresses, filter)
                    val itemsWithRightAddressOnTop = prependCurrentAddress(items)
                    recyclerAdapter.setItems(itemsWithRightAddressOnTop)
                    setEmptyQueryMessage(itemsWithRightAddressOnTop.isEmpty())
                }
                updateSearchTitle()
            }
        }
    }

    /**
     * Only afterTextChanged acts. Blank text searches with an empty query, which also resets
     * query, while text of three or more characters is searched as is.
     */
    private fun setupSearchField() {
        binding.etSearch.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    val text = s?.toString()
                    if (text.isNullOrBlank()) {
                        searchAddresses("", filter)
                    } else {
                        // Text of one or two characters is ignored: "ab" sends nothing, "abc"
                        // searches.
                        if (text.length > 2) {
                            searchAddresses(text, filter)
                        }
                    }
                }
            },
        )
    }

    /**
     * Paired with hideLoading: it shows the fragment's progress and dims this view to half
     * opacity.
     */
    private fun showLoading() {
        fragment.showProgress()
        binding.root.alpha = 0.5f
    }

    /**
     * For ALL, the title appears only with a blank query and a non-empty list. KIOSK always shows
     * its title, while B2B and HOME never show one.
     */
    private fun updateSearchTitle() {
        val show = query.isBlank() && recyclerAdapter.itemCount > 0
        val titleId: Int? = when (filter) {
            AddressFilter.ALL -> if (show) {
                StringRes.searchTitleAll
            } else {
                null
            }

            AddressFilter.KIOSK -> StringRes.searchTitleKiosk
            else -> null
        }
        if (titleId != null) {
            binding.tvSearchTitle.visibility = View.VISIBLE
            binding.tvSearchTitle.setText(titleId)
        } else {
            binding.tvSearchTitle.visibility = View.GONE
        }
    }

    // the clicked item lacks delivery info: hand over to the listener
    private fun askDeliveryInfo(address: Address) {
        Timber.d("====> askDeliveryInfo: $address")
        listener?.onDeliveryInfoNeeded(address)
    }

    /**
     * B2B and HOME get their own empty texts, and ALL and KIOSK share the default text.
     */
    private fun setEmptyQueryMessage(isListEmpty: Boolean) {
        Timber.d("====> setEmptyQueryMessage isListEmpty=$isListEmpty")
        if (isListEmpty) {
            val messageCode = when (filter) {
                AddressFilter.B2B -> StringRes.emptyQueryB2b
                AddressFilter.HOME -> StringRes.emptyQueryHome
                else -> StringRes.emptyQueryDefault
            }
            binding.tv2.setText(messageCode)
            binding.containerNoQuery.visibility = View.VISIBLE
            binding.tv2.visibility = View.VISIBLE
        } else {
            binding.containerNoQuery.visibility = View.GONE
            binding.tv2.visibility = View.GONE
        }
    }

    /**
     * KIOSK and HOME give a flat list. ALL and B2B group addresses under headers in headerOrder,
     * and skip any header with no addresses. Unmatched addresses follow at the end without a
     * header. For example, with ALL, [kiosk K, canteen C, regular R] becomes Chez moi, R, Cantine,
     * C, Kiosque, K.
     */
    private fun buildListItems(
        items: List<Address>,
        currentFilter: AddressFilter,
    ): List<ListItem> {
        if (currentFilter != AddressFilter.ALL && currentFilter != AddressFilter.B2B) {
            return items.map { AddressItem(it) }
        }
        if (items.isEmpty()) {
            return emptyList()
        }

        val headerOrder: List<String> = when (currentFilter) {
            AddressFilter.ALL -> listOf("Chez moi", "Cantine", "Cafet", "Kiosque")
            AddressFilter.B2B -> listOf("Cantine", "Cafet")
            else -> emptyList()
        }

        // LinkedHashMap keeps insertion order, so groups come out in headerOrder and not in the
        // order the addresses arrive.
        val groupsByHeader: MutableMap<String, MutableList<Address>> = LinkedHashMap(headerOrder.size)
        for (headerOrderKey in headerOrder) {
            groupsByHeader[headerOrderKey] = mutableListOf<Address>()
        }

        val others = mutableListOf<Address>()

        for (address in items) {
            // Checks run top to bottom. Under ALL, an address that is both a kiosk and a canteen
            // goes to "Kiosque", while under B2B the kiosk check never matches, so the same
            // address goes to "Cantine".
            val headerKey: String? = when {
                address.isKiosk && currentFilter == AddressFilter.ALL -> "Kiosque"
                address.isCanteen && (currentFilter == AddressFilter.ALL || currentFilter == AddressFilter.B2B) -> "Cantine"
                address.isCafet && (currentFilter == AddressFilter.ALL || currentFilter == AddressFilter.B2B) -> "Cafet"
                (address.isB2CAddress || address.isRegularAddress) && currentFilter == AddressFilter.ALL -> "Chez moi"
                else -> null
            }

            if (headerKey == null) {
                others.add(address)
                continue
            }

            groupsByHeader[headerKey]?.add(address)
        }

        val out = mutableListOf<ListItem>()
        for ((header, grouped) in groupsByHeader) {
            if (grouped.isEmpty()) {
                continue
            }
            out.add(HeaderItem(title = header))
            out.addAll(grouped.map { AddressItem(it) })
        }
        out.addAll(others.map { AddressItem(it) })
        return out
    }

    private fun hideLoading() {
        fragment.hideProgress()
        binding.root.alpha = 1.0f
    }

    // while the cart is active, switching to an address with another main alternate
    // than the current one is confirmed by the user first
    private fun confirmAddressChange(address: Address) {
        // False when the cart is inactive, when there is no current address, or when the target
        // has no mainAlternate.
        val askUserForConfirm = CartRepository.isCartActive() &&
            AddressRepository.currentAddress?.let {
                address.mainAlternate != null && !address.isSameMainAlternate(it)
            } ?: false
        if (askUserForConfirm) {
            AlertHelper.showConfirmDialog(
                context,
                address.typeLabelForChangeAddressConfirmDialog,
                { _, _ ->
                    showLoading()
                    // This call passes askUserForConfirm, which is true here. The call below omits
                    // that argument and leaves the view model's default.
                    addressSelectionViewModel.selectAddress(address, askUserForConfirm)
                },
            )
        } else {
            showLoading()
            addressSelectionViewModel.selectAddress(
                address,
            )
        }
    }

    /**
     * Only with a blank query and a current address that fits the filter does it act. It removes
     * any item with the same id and canteenId, drops headers left empty, and inserts the current
     * address first with mine set. For example, [Cantine header, X] with X current becomes [X
     * mine]. The current address is also shown when the search did not return it.
     */
    private fun prependCurrentAddress(
        items: List<ListItem>,
    ): List<ListItem> {
        Timber.d("====> prependCurrentAddressIfNoSearchQuery: $items")
        // with no query, the current address is shown first:
        val currentAddress = AddressRepository.currentAddress
        if (query.isBlank() && currentAddress != null) {
            val showCurrentAddress = when (filter) {
                AddressFilter.ALL -> true
                AddressFilter.KIOSK -> currentAddress.isKiosk
                // Kiosks are kept out of the B2B case even when they count as B2B addresses.
                AddressFilter.B2B -> currentAddress.isB2BAddress && !currentAddress.isKiosk
                AddressFilter.HOME -> currentAddress.isB2CAddress
            }
            if (showCurrentAddress) {
                val mutableItems = items.toMutableList()
                mutableItems.removeAll {
                    it is AddressItem && it.address.id == currentAddress.id && it.address.canteenId == currentAddress.canteenId
                }
                removeEmptyHeaders(mutableItems)
                mutableItems.add(0, AddressItem(currentAddress, mine = true))
                Timber.d("====> prependCurrentAddressIfNoSearchQuery: prepending current address: $currentAddress")
                return mutableItems.toList()
            } else {
                return items
            }
        } else {
            return items
        }
    }

    // removes every header that is not directly followed by an address item
    private fun removeEmptyHeaders(items: MutableList<ListItem>) {
        // A header is removed when the next item is another header or when it is last. For
        // example, [H1, H2, A] becomes [H2, A].
        var index = 0
        while (index < items.size) {
            val it = items[index]
            val next = items.getOrNull(index + 1)
            val isEmptyHeader = it is HeaderItem && next !is AddressItem
            if (isEmptyHeader) {
                items.removeAt(index)
                // items was shifted left after removal: current 'it' is now the next element
                // do not increment 'index' so we check the new element at this same position.
            } else {
                index++
            }
        }
    }
}
