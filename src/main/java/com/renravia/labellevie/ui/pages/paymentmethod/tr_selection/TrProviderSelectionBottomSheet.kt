/*
 * Shows TR providers in a bottom sheet that is fed by the fragment-scoped TrProviderViewModel. The
 * adapter starts with whatever providers are already loaded and is refreshed on each non-empty
 * emission; an empty emission closes the sheet. A tap, or a matching preselected-provider
 * argument, goes through onItemClicked. That call either selects a payment method on the
 * activity-scoped PaymentViewModel and dismisses, or marks a transaction in progress in
 * CartRepository and stores an auth link. onDismiss then opens the stored link once the dialog has
 * finished closing.
 */
package com.renravia.labellevie.ui.pages.paymentmethod.tr_selection

import af.ProviderType
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.renravia.labellevie.domain.entities.TrProvider
import com.renravia.labellevie.ui.BaseActivity
import com.renravia.labellevie.ui.fragments.BaseBottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import fh.ProviderChoice
import fh.TrProviderViewModel
import jg.CartRepository
import app.resources.ThemeRes
import timber.log.Timber
import ye.BottomSheetBinding
import yg.PaymentMethod
import yg.PaymentViewModel

/**
 * Lists TR providers. A choice either selects a payment method and closes, or keeps an auth link
 * in pendingAuthLink so it is opened only after the sheet has dismissed.
 */
class TrProviderSelectionBottomSheet : BaseBottomSheetDialogFragment<BottomSheetBinding>(),
    ProviderAdapter.OnItemClickListener {

    /**
     * Ensures preselection fires at most once even though trProviders may emit many times;
     * otherwise each new emission would replay the tap and call dismiss again.
     */
    private var preselectionDone: Boolean = false
    /**
     * Cleared in onDismiss before anything else, so a second dismissal cannot open the same link
     * twice.
     */
    private var pendingAuthLink: String? = null

    /**
     * Null until onViewCreated builds it, so calls made earlier through adapter?. are skipped.
     */
    private var adapter: ProviderAdapter? = null
    /**
     * onItemClicked uses this without checking whether it is initialized, so it must be assigned
     * in onViewCreated before any click or preselection.
     */
    private lateinit var paymentViewModel: PaymentViewModel

    private val viewModel: TrProviderViewModel by viewModels()

    /**
     * Null when the argument is absent, which turns preselection off.
     */
    private val preselectedProvider: String?
        get() = arguments?.getString("ARG_PRESELECTED_PROVIDER")

    // Returns the providers already loaded, or starts loading them and returns an empty list
    private fun currentProviders(): List<TrProvider> {
        val providers = viewModel.trProviders.value
        // A null or empty value both trigger a load; the loaded list reaches the adapter later
        // through the collector in onViewCreated.
        if (providers.isNullOrEmpty()) {
            viewModel.loadTrProviders()
            return ArrayList()
        }
        // A copy is returned, so the adapter does not hold the flow's own list instance.
        return providers.toMutableList()
    }

    private fun preselectProvider(providers: List<TrProvider>) {
        if (preselectionDone) return
        val targetName = preselectedProvider ?: return
        // Names must match exactly, including case. Without a match the method returns before
        // setting the flag, so a later emission can still preselect.
        val match = providers.firstOrNull { it.name == targetName } ?: return

        preselectionDone = true
        // Handled the same way as a user tap
        onItemClicked(
            ProviderChoice(
                providerName = match.name,
                authLink = match.authLink,
                hasExistingToken = match.hasExistingToken,
                logoResId = match.logoResId
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.d("====> TrProviderSelectionBottomSheet onCreateView")
        _binding = BottomSheetBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The link is captured and cleared before super.onDismiss, so it is read exactly once per
        // dismissal.
        val authLinkToOpen = pendingAuthLink
        pendingAuthLink = null

        // Call super to allow DialogFragment to handle its own dismissal logic
        super.onDismiss(dialog)

        // Now open the link after dialog dismissal
        if (!authLinkToOpen.isNullOrBlank()) {
            // paymentViewModel is only assigned when the host is a BaseActivity; otherwise the
            // link is dropped.
            if (::paymentViewModel.isInitialized) {
                // Call the ViewModel to open the link
                paymentViewModel.openTrAuthLink(authLinkToOpen)
            }
        }
    }

    override val customTheme: Int get() {
        return ThemeRes.bottomSheetTheme
    }

    override val isDraggable: Boolean = true

    override val initialState: Int = BottomSheetBehavior.STATE_HALF_EXPANDED

    override val skipCollapsed: Boolean = false

    override val isHideable: Boolean = true

    override val isFitToContents: Boolean = false

    override fun onItemClicked(choice: ProviderChoice) {
        Timber.d("=====> onItemClicked: choice=$choice")
        when {
            // These five providers are compared with ProviderType.key. Edenred below is compared
            // with its enum name lowercased instead, for example EDENRED becomes "edenred".
            choice.providerName == ProviderType.BIMPLY.key -> {
                paymentViewModel.selectPaymentMethod(PaymentMethod.TR_DIGITAL_PAYGREEN_BIMPLY)
                dismiss()
            }

            choice.providerName == ProviderType.RESTOFLASH.key -> {
                paymentViewModel.selectPaymentMethod(PaymentMethod.TR_DIGITAL_PAYGREEN_RESTOFLASH)
                dismiss()
            }

            choice.providerName == ProviderType.UP.key -> {
                paymentViewModel.selectPaymentMethod(PaymentMethod.TR_DIGITAL_PAYGREEN_UP)
                dismiss()
            }

            choice.providerName == ProviderType.SWILE.key -> {
                paymentViewModel.selectPaymentMethod(PaymentMethod.TR_DIGITAL_PAYGREEN_SWILE)
                dismiss()
            }

            choice.providerName == ProviderType.SODEXO.key -> {
                paymentViewModel.selectPaymentMethod(PaymentMethod.TR_DIGITAL_PAYGREEN_SODEXO)
                dismiss()
            }

            choice.providerName == ProviderType.EDENRED.toString().lowercase() -> {
                val authLink = choice.authLink
                // There are three outcomes. An existing token selects Edenred and closes without a
                // link. A usable link also flags the transaction and defers the link to onDismiss.
                // With neither, the transaction is flagged and the sheet closes without selecting
                // a method.
                if (choice.hasExistingToken) {
                    paymentViewModel.setTrProvider(ProviderType.EDENRED)
                    paymentViewModel.selectPaymentMethod(PaymentMethod.TR_DIGITAL_EDENRED)
                    dismiss()
                } else if (!authLink.isNullOrBlank()) {
                    paymentViewModel.setTrProvider(ProviderType.EDENRED)
                    paymentViewModel.selectPaymentMethod(PaymentMethod.TR_DIGITAL_EDENRED)
                    Timber.d("=====> LocalCart.isPaymentTransactionInProgress = true 12")
                    // The flag is set before dismiss, so it is already in place when onDismiss
                    // opens the link.
                    CartRepository.isPaymentTransactionInProgress = true
                    pendingAuthLink = authLink
                    dismiss()
                } else {
                    Timber.d("=====> LocalCart.isPaymentTransactionInProgress = true 11")
                    CartRepository.isPaymentTransactionInProgress = true
                    dismiss()
                }
            }

            else -> {
                // A null authLink does nothing and the sheet stays open. A blank one still flags
                // the transaction and closes, but onDismiss skips blank links.
                choice.authLink?.let { authLink ->
                    Timber.d("=====> LocalCart.isPaymentTransactionInProgress = true 12")
                    CartRepository.isPaymentTransactionInProgress = true
                    pendingAuthLink = authLink
                    dismiss()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("====> TrProviderSelectionBottomSheet onViewCreated")
        (activity as? BaseActivity)?.let {
            // Scoped to the activity, so the selection made here is visible to the host screen's
            // PaymentViewModel.
            paymentViewModel = ViewModelProvider(it).get(PaymentViewModel::class.java)
        }

        lifecycleScope.launchWhenResumed {
            viewModel.trProviders.collect {
                Timber.d("====> trProviders.collect: it=$it")
                if (!it.isNullOrEmpty()) {
                    adapter?.updateItems(it)
                    // Runs after updateItems, so the list is refreshed before a preselection can
                    // dismiss the sheet.
                    preselectProvider(it)
                } else if (it != null && it.isEmpty()) {
                    Timber.d("====> trProviders.collect: it.isEmpty()")
                    dismiss()
                }
            }
        }

        binding?.providersRecycler?.layoutManager = LinearLayoutManager(context)
        // If providers are not loaded yet, this starts with an empty list and waits for the
        // collector to fill it.
        adapter = ProviderAdapter(currentProviders(), this)
        binding?.providersRecycler?.adapter = adapter

        binding?.closeButton?.setOnClickListener {
            onCloseClicked(it)
        }
    }

    /**
     * Handles clicks on the close button.
     * This will dismiss the bottom sheet dialog.
     */
    private fun onCloseClicked(view: View) {
        Timber.d("====> TrProviderSelectionBottomSheet close button clicked")
        dismiss()
    }
}
