/*
 * Shows the user's addresses in a draggable bottom sheet and turns a tap into either selecting
 * that address or opening its edit form. onCreateView inflates the sheet layout and inserts a
 * programmatically built AddressListView. setupView wires the buttons and list clicks, and
 * setupViewModel collects the address list and listens for selection and stock events. A tap
 * either selects the address at once or asks cartStockViewModel for alternate stock first, and the
 * stock result decides whether the selection goes through. onDialogShown configures the sheet
 * behavior, its peek height and insets, and uses a state callback to move the bottom button
 * between expanded and half-expanded positions.
 */
package com.renravia.labellevie.ui.pages.address.list

import app.addressselection.AddressSelectionViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.navigation.fragment.navArgs
import cart.CartRepository
import com.renravia.labellevie.AppState
import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.data.repositories.SessionRepository
import com.renravia.labellevie.domain.entities.Address
import com.renravia.labellevie.ui.AlertHelper
import com.renravia.labellevie.ui.fragments.BaseBottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import generated.AddressListBottomSheetBinding
import generated.AddressListBottomSheetFragmentArgs
import monitoring.dp
import monitoring.navigate
import monitoring.px
import app.resources.AppLayouts
import app.resources.ResourceIds
import app.resources.StringRes
import app.resources.ThemeRes
import timber.log.Timber
import viewmodels.AddressListViewModel
import viewmodels.CartStockViewModel

class AddressListBottomSheetFragment : BaseBottomSheetDialogFragment<AddressListBottomSheetBinding>() {

    /**
     * Root view inflated in onCreateView. Because it is lateinit, setupView and onDialogShown must
     * not run before onCreateView, or reading it throws.
     */
    private lateinit var bottomSheetContainer: View

    // -- Sheet behavior overrides: --
    override val autoExpandBehavior = false
    override val skipCollapsed = false
    override val isFitToContents = false
    override val isDraggable = true
    override val isHideable = true

    // Half-expanded state covers half of the parent:
    override val halfExpandedRatio = 0.5f

    override val customTheme = ThemeRes.CustomBottomSheetDialogTheme

    /**
     * Scoped to this fragment, so its pending stock and finished events do not outlive the sheet.
     */
    private val cartStockViewModel: CartStockViewModel by viewModels()

    private lateinit var addressListView: AddressListView
    private val addressListViewModel : AddressListViewModel by viewModels()
    /**
     * Scoped to the activity, so a selection result posted elsewhere in the activity reaches this
     * sheet, and any result left unreset would reach later instances of it.
     */
    private val addressSelectionViewModel: AddressSelectionViewModel by activityViewModels()

    /**
     * addressType is passed on to the add-address screen, and isSelectMode decides what a list tap
     * does and whether the list reloads after a finished event.
     */
    private val args by navArgs<AddressListBottomSheetFragmentArgs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Timber.d("====> AddressListBottomSheetFragment onCreateView")

        // attachToRoot is false because the fragment returns this view and the framework attaches
        // it.
        bottomSheetContainer = inflater.inflate(AppLayouts.addressListBottomSheet, container, false)

        // Build the AddressListView programmatically
        addressListView = AddressListView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        bottomSheetContainer
            .findViewById<FrameLayout>(ResourceIds.addressListContainer)
            .addView(addressListView)

        // The binding wraps the same root, so the binding and bottomSheetContainer refer to the
        // same view instances.
        _binding = AddressListBottomSheetBinding(bottomSheetContainer)
        return bottomSheetContainer
    }

    override fun onDialogShown(
        dialog: BottomSheetDialog,
        bottomSheet: FrameLayout,
        behavior: BottomSheetBehavior<FrameLayout>
    ) {
        super.onDialogShown(dialog, bottomSheet, behavior)
        Timber.d("====> AddressListBottomSheetFragment onDialogShown")

        // The bottom button, looked up in the sheet first, then in our own container
        val bottomButton = bottomSheet.findViewById<View>(ResourceIds.bottomButton)
            ?: bottomSheetContainer.findViewById<View>(ResourceIds.bottomButton)

        // Set after super.onDialogShown, so these values replace anything the base class applied
        // to this behavior.
        behavior.isFitToContents = false
        behavior.halfExpandedRatio = 0.5f
        behavior.skipCollapsed = false
        behavior.isHideable = true
        behavior.isDraggable = true

        // Set dynamic peek height
        bottomSheet.post { applyPeekHeight(bottomButton, bottomSheet, behavior) }

        // Always start in expanded
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Adjust our bottom button margin based on state
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(sheet: View, slideOffset: Float) {
            }
            override fun onStateChanged(sheet: View, newState: Int) {
                Timber.d("====> onStateChanged => newState=$newState")
                // Only the expanded and half-expanded states move the button; dragging, settling,
                // collapsed and hidden keep whatever margin was last applied.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        applyExpandedBottomMargin(bottomButton, bottomSheet)
                    }
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        applyHalfExpandedMargin(bottomButton, bottomSheet)
                    }
                    else -> {}
                }
            }
        })

        // onApplyWindowInsetsListener to pad the bottom so content never hides behind nav
        ViewCompat.setOnApplyWindowInsetsListener(bottomSheet) { view, insets ->
            applyInsets(view, insets)
        }
        // Forces an inset dispatch now, so the listener pads the sheet right away instead of
        // waiting for the next inset change.
        ViewCompat.requestApplyInsets(bottomSheet)
    }

    override fun onResume() {
        super.onResume()
        Timber.d("====> AddressListBottomSheetFragment onResume")
        // Runs on each resume, for example after coming back from the address form, and the
        // collector in setupViewModel receives the refreshed list.
        addressListViewModel.reload()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("====> AddressListBottomSheetFragment onViewCreated")

        // setupView runs first so the list view is initialized and in select mode before the
        // collectors push items or loading state into it.
        setupView()
        setupViewModel()
    }

    private fun setupView() {
        Timber.d("====> AddressListBottomSheetFragment setupView")

        // Bind our close button
        bottomSheetContainer.findViewById<View>(ResourceIds.closeButton).setOnClickListener {
            Timber.d("====> AddressListBottomSheetFragment close button clicked")
            dismiss()
        }

        bottomSheetContainer.findViewById<View>(ResourceIds.addAddressButton).setOnClickListener {
            Timber.d("====> AddressListBottomSheetFragment add address button clicked")
            // Navigates before dismissing, so the navigation runs while the fragment is still
            // attached.
            navigate(AddressListDirections.addAddress(args.addressType))
            dismiss()
        }

        // Setup AddressListView
        addressListView.initialize()
        addressListView.setSelectMode(args.isSelectMode)
        addressListView.setListener(object : AddressListView.Listener {
            override fun onItemClicked(address: Address) {
                Timber.d("====> onItemClicked address=${address.id}")
                val hasSelectedShippingAddress = AddressRepository.hasSelectedAddress()
                Timber.d("====> onItemClicked hasSelectedShippingAddress=$hasSelectedShippingAddress")
                Timber.d("====> onItemClicked args.isSelectMode=${args.isSelectMode}")
                // Outside select mode, once an address is already selected a tap opens the edit
                // form. If no address is selected yet, the tap selects the address even outside
                // select mode.
                if (!args.isSelectMode && hasSelectedShippingAddress) {
                    navigate(AddressListDirections.toAddressForm(address, isNewAddress = false))
                    dismiss()
                    return
                }
                val needsConfirmation = requiresCartConfirmation(address)
                if (needsConfirmation) {
                    AlertHelper.showChangeAddressConfirmDialog(
                        requireContext(),
                        address.typeLabelForChangeAddressConfirmDialog
                    ) { _, _ ->
                        handleAddressSelection(address, true)
                    }
                    return
                }
                handleAddressSelection(address, false)
            }

            override fun onItemEditClicked(address: Address) {
                Timber.d("====> onItemEditButtonClicked address=${address.id}")
                navigate(AddressListDirections.toAddressForm(address, isNewAddress = false))
                dismiss()
            }

            override fun onAddAddressClicked() {
            }

        })
    }

    /**
     * If the tapped address has a mainAlternate that differs from the selected address's, and the
     * cart has items, selection is deferred: stock is fetched and the alternate-stock observer
     * finishes it. For example, with X selected, tapping Y with a full cart fetches stock. A null
     * mainAlternate, a matching one or an empty cart selects the address at once.
     */
    private fun handleAddressSelection(address: Address, needsToEmptyCart: Boolean) {
        if (address.mainAlternate != null
            && address.mainAlternate != AddressRepository.getSelectedAddress()?.mainAlternate
            && CartRepository.hasCartItems()
        ) {
            cartStockViewModel.fetchAlternateStock(address)
        } else {
            AddressRepository.setSelectedAddress(address)
            cartStockViewModel.selectAddress(address.id.toString())
        }
        // A non-blank promo code becomes both the session promo code and AppState.userToken. A
        // blank one clears both, but only when a token is currently set.
        if (address.promoCode.isNotBlank()) {
            SessionRepository.setPromoCode(address.promoCode)
            AppState.userToken = address.promoCode
        } else {
            AppState.userToken?.let {
                SessionRepository.setPromoCode(null)
                AppState.userToken = null
            }
        }
    }

    private fun requiresCartConfirmation(address: Address) : Boolean {
        return false
    }

    private fun setupViewModel() {
        Timber.d("====> AddressListBottomSheetFragment setupViewModel")

        // Collects within the fragment's lifecycle scope
        lifecycleScope.launch {
            addressListViewModel.getAddresses().collect { addresses ->
                Timber.d("====> addresses.collect: ${addresses?.size} addresses")
                // A null list counts as not loaded yet, so the loading indicator stays on.
                if (addresses == null) return@collect
                addressListView.setLoading(false)
                // When the list is empty and an address is required, the sheet goes straight to
                // the add-address screen instead of showing an empty list.
                if (addresses.isEmpty() && AddressRepository.isAddressRequired()) {
                    navigate(AddressListDirections.addAddress(args.addressType))
                    dismiss()
                } else {
                    addressListView.setItems(addresses)
                }
            }
        }

        lifecycleScope.launch {
            // Null is ignored, true closes the sheet, and false only stops the loading indicator.
            addressSelectionViewModel.selectionResult.collect { success ->
                if (success == null) return@collect
                addressListView.setLoading(false)
                if (success == true) dismiss()
                // Resetting the shared activity-scoped value to null means a later collector does
                // not act on the same result again.
                addressSelectionViewModel.selectionResult.value = null
            }
        }

        // getContentIfNotHandled yields each event's content once, so an observer that re-attaches
        // does not replay the stock check.
        cartStockViewModel.getAlternateStockEvent().observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { (address, stock) ->
                Timber.d("====> onItemClicked cartStockForAlternateFetchedEvent address=$address")
                // Skipped when the fragment has no context, so no dialog is shown on a detached
                // fragment.
                context?.let { context ->
                    if (stock.notAvailable.isNullOrEmpty() && stock.partiallyAvailable.isNullOrEmpty()) {
                        AddressRepository.setSelectedAddress(address)
                        cartStockViewModel.selectAddress(address.id.toString())
                    } else {
                        AlertHelper.showStockAlert(
                            context = context,
                            stockError = stock.notAvailable ?: listOf(),
                            stockWarning = stock.partiallyAvailable ?: listOf(),
                            confirmListener = object : AlertHelper.ConfirmListener {
                                override fun onConfirm() {
                                    Timber.d("====> onItemClicked cartStockForAlternateFetchedEvent onConfirm")
                                    // The alternate is marked confirmed before the address is
                                    // selected. Dismissing the alert leaves the previous selection
                                    // in place.
                                    SessionRepository.setAlternateConfirmed(true)
                                    AddressRepository.setSelectedAddress(address)
                                    cartStockViewModel.selectAddress(address.id.toString())
                                }

                                override fun onDismiss() {
                                    Timber.d("====> onItemClicked cartStockForAlternateFetchedEvent onDismiss")

                                }
                            }
                        )
                    }
                }
            }
        }

        // Each error event shows one dialog with the error's message under the shared error title.
        cartStockViewModel.getErrorEvent().observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { error ->
                AlertHelper.showErrorDialog(
                    context = requireContext(),
                    title = getString(StringRes.errorTitle),
                    message = error.message
                )
            }
        }

        cartStockViewModel.getFinishedEvent().observe(viewLifecycleOwner) { event ->
            if (event.getContentIfNotHandled() != null) {
                // The list is reloaded only in select mode, before the sheet closes.
                if (args.isSelectMode) {
                    addressListViewModel.reload()
                }
                dismiss()
            }
        }

        // Fetching categories also closes the sheet.
        cartStockViewModel.getCategoriesFetchedEvent().observe(viewLifecycleOwner) { event ->
            if (event.getContentIfNotHandled() != null) {
                Timber.d("====> categoriesFetchedEvent")
                dismiss()
            }
        }
    }

    /**
     * The helpers take the views and behavior as parameters and touch no fragment state, so they
     * are safe to call from posted runnables and callbacks.
     */
    companion object {
        /**
         * Sets the peek height from the bottom button's height plus the navigation bar inset,
         * or a fixed height when there is no button.
         */
        private fun applyPeekHeight(
            bottomButton: View?,
            bottomSheet: FrameLayout,
            behavior: BottomSheetBehavior<FrameLayout>
        ) {
            // With no button found, the peek falls back to the fixed 200.px.
            bottomButton?.let { btn ->
                val navInset = ViewCompat.getRootWindowInsets(bottomSheet)
                    ?.getInsets(WindowInsetsCompat.Type.navigationBars())
                    ?.bottom ?: 0

                // For example, a 150 px button, a 100.px value of 300 and a 60 px navigation inset
                // give a peek of 510 px.
                val totalPeek = btn.height + 100.px + navInset
                behavior.peekHeight = totalPeek
                Timber.d("====> Set peekHeight to: ${behavior.peekHeight}")
            } ?: behavior.setPeekHeight(200.px)
        }

        /**
         * In expanded state, sets the button's bottom margin to the navigation bar inset.
         */
        private fun applyExpandedBottomMargin(bottomButton: View?, bottomSheet: FrameLayout) {
            // There is no button to move. A layout param other than FrameLayout.LayoutParams also
            // leaves the margin unchanged.
            if (bottomButton == null) return
            val navInset = ViewCompat.getRootWindowInsets(bottomSheet)
                ?.getInsets(WindowInsetsCompat.Type.navigationBars())
                ?.bottom ?: 0

            // For expanded, just reset to standard margin above nav bar
            val lp = bottomButton.layoutParams as? FrameLayout.LayoutParams
            lp?.let {
                // Keeps the button just above the navigation bar when the sheet fills the screen.
                it.bottomMargin = navInset
                bottomButton.layoutParams = it
            }
            Timber.d("====> EXPANDED => reset button bottomMargin to navInset=$navInset")
        }

        /**
         * In half-expanded state, pushes the button up from the parent's bottom so that it sits
         * below the half line of the parent.
         */
        private fun applyHalfExpandedMargin(bottomButton: View?, bottomSheet: FrameLayout) {
            if (bottomButton == null) return
            // The half line is measured against the sheet's parent, so without a View parent there
            // is nothing to measure.
            val parent = bottomSheet.parent as? View ?: return
            val navInset = ViewCompat.getRootWindowInsets(bottomSheet)
                ?.getInsets(WindowInsetsCompat.Type.navigationBars())
                ?.bottom ?: 0

            // The parent is ~the full screen. Let’s define halfHeight as ~ parentHeight * 0.5.
            val parentHeight = parent.height
            val halfHeight = (parentHeight * 0.5).toInt()

            // We want the button to float, for example, 16dp above that half line,
            // and also ensure we don’t hide behind the nav bar.
            val desiredButtonBottomPaddingFromHalf = 16.dp.px
            // For example, a parent of 2000 px gives a half line of 1000, and a 150 px button, a
            // padding of 48 px and a 60 px inset give a margin of 742.
            val targetPosition = halfHeight - bottomButton.height - desiredButtonBottomPaddingFromHalf - navInset

            // So bottomMargin = targetPosition, never negative
            val lp = bottomButton.layoutParams as? FrameLayout.LayoutParams
            lp?.let {
                // Small parents can make the target negative; for example, a 300 px parent gives
                // 150 − 150 − 48 − 60 = −108, which is clamped to 0.
                it.bottomMargin = targetPosition.coerceAtLeast(0)
                bottomButton.layoutParams = it
            }

            Timber.d("====> HALF => parentH=${parentHeight}, halfH=${halfHeight}, btnH=${bottomButton.height}, finalButtonBottom=$targetPosition")
        }

        /**
         * Pads the bottom of the sheet by the navigation bar inset so nothing hides under it.
         */
        private fun applyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Only the bottom navigation-bar inset is used; other sides and inset types leave the
            // sheet's padding unchanged.
            val navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // The same inset is added as button margin in the expanded state, so the button sits
            // above both this padding and that margin.
            view.updatePadding(bottom = navBarHeight)
            Timber.d("====> Applied insets to sheet: bottom=${navBarHeight}")

            // Return the insets so further child views can handle them if needed
            return insets
        }
    }
}
