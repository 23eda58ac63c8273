/*
 * Shows a bottom-sheet dialog that hosts a card-entry form built by CheckoutComponentsFactory,
 * using session values from the navigation arguments. onCreate takes an activity-scoped
 * CardPaymentViewModel, and onViewCreated first subscribes to its ready, token and submit events,
 * then builds the component off the main thread and attaches its view on the main thread. A ready
 * event swaps the spinner for the form, and a token event closes the dialog after a pause. A
 * submit event closes the dialog, asks for confirmation and then looks up the EDENRED provider
 * link, which either updates PaymentViewModel or opens a web view. On every dismissal the form
 * view is removed, and cancellation is reported unless the view model says the card was tokenized
 * or the flow completed.
 */
package com.renravia.labellevie.ui.pages.paymentmethod.psp.checkout

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import providers.ProviderType
import app.payment.CardPaymentViewModel
import app.resources.AppColors
import res.R
import app.resources.AppDirections
import navargs.CheckoutArgs
import com.garvatro.components.core.CheckoutComponentsFactory
import com.garvatro.components.interfaces.Environment
import com.garvatro.components.interfaces.component.PaymentButtonAction
import com.garvatro.components.interfaces.component.CheckoutComponentConfiguration
import com.garvatro.components.interfaces.component.ComponentOption
import com.garvatro.components.interfaces.localisation.ComponentTranslationKey
import com.garvatro.components.interfaces.localisation.Locale
import com.garvatro.components.interfaces.model.PaymentMethodName
import com.garvatro.components.interfaces.model.PaymentSessionResponse
import com.garvatro.components.interfaces.uicustomisation.BorderRadius
import com.garvatro.components.interfaces.uicustomisation.designtoken.ColorTokens
import com.garvatro.components.interfaces.uicustomisation.designtoken.DesignTokens
import com.garvatro.components.wallet.wrapper.GooglePayFlowCoordinator
import com.renravia.labellevie.data.repositories.PaymentSelectionStore
import com.renravia.labellevie.ui.AlertHelper
import com.renravia.labellevie.ui.fragments.BaseBottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import cart.CartRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import monitoring.navController
import monitoring.navigateSafely
import timber.log.Timber
import databinding.CheckoutComponentBinding
import payment.PaymentMethod
import payment.PaymentViewModel

class CheckoutComponentFragment : BaseBottomSheetDialogFragment<CheckoutComponentBinding>() {

    /**
     * Scoped to the activity, so its state outlives this dialog. It must be assigned in onCreate
     * before setupViewModel, initializeCheckoutFlow or onDismiss read it.
     */
    private lateinit var paymentProviderVM: CardPaymentViewModel
    /**
     * Guards launchEdenredAuthFlow so that repeated submit events start only one dismissal and
     * confirmation dialog; no shown code sets it back to false.
     */
    private var dismissing = false
    /**
     * Set when the provider lookup starts and reset only on the error paths, so the user can retry
     * after a failure but not start a second lookup after success.
     */
    private var edenredFlowStarted = false

    private val args: CheckoutArgs by navArgs()

    /**
     * Null whenever the binding is absent, which is why every use below is null-safe.
     */
    private val checkoutContainer: ViewGroup? get() = binding?.checkoutContainer

    private val sessionId: String get() = args.sessionId
    private val sessionSecret: String get() = args.sessionSecret
    private val publicKey: String get() = args.publicKey

    /**
     * Leaves the dialog open: it only logs, alerts, and empties the form container.
     */
    private fun showCheckoutError(error: String) {
        Timber.d("=====> handleCheckoutFlowError: $error")
        AlertHelper.showAlert(requireContext(), "Erreur", error)
        removeCheckoutFlowUi()
    }

    /**
     * Turns the spinner on first; only the ready event observed in setupViewModel turns it off.
     */
    private fun initializeCheckoutFlow() {
        Timber.d("====> initializeAndRenderCheckoutFlowInFragment isProduction=${isProduction()}")
        setProgressVisible(true)
        val session = PaymentSessionResponse(sessionId, sessionSecret)
        // Activity results from the wallet flow are handed straight to the view model.
        val googlePayCoordinatorByPaymentMethodName =
            mapOf(
                PaymentMethodName.GooglePay to
                        GooglePayFlowCoordinator(requireActivity()) { resultCode, data ->
                            Timber.d("====> GooglePayFlowCoordinator handleActivityResult: resultCode=$resultCode")
                            paymentProviderVM.handleCheckoutActivityResult(resultCode, data)
                        },
            )

        // Only the card method gets options: remember-me visible and a PAYMENT button action.
        val cardPaymentConfigByPaymentMethodName =
            mapOf(
                PaymentMethodName.Card to ComponentOption(
                    isRememberMeVisibility = true,
                    action = PaymentButtonAction.PAYMENT
                )
            )

        // Overrides the French labels, including the pay button and its processing text.
        val customFrenchTranslations: Map<ComponentTranslationKey, String> = mapOf(
            ComponentTranslationKey.PayButtonPay to "Enregistrer",
            ComponentTranslationKey.FormRequired to "Ce champ est obligatoire",
            ComponentTranslationKey.CardHolderName to "Nom du titulaire",
            ComponentTranslationKey.CardNumber to "Numéro de carte",
            ComponentTranslationKey.CardExpiryDate to "MM/AA",
            ComponentTranslationKey.CardSecurityCode to "CVC",
            ComponentTranslationKey.Card to "Carte",
            ComponentTranslationKey.PayButtonPaymentProcessing to "Enregistrement en cours..."
        )

        val localeTranslations: Map<Locale, Map<ComponentTranslationKey, String>> = mapOf(
            Locale.Fr to customFrenchTranslations
        )

        // getColor returns a signed ARGB Int and toLong sign-extends it, so the mask keeps the
        // unsigned 32-bit value: opaque red 0xFFFF0000 is -65536 as an Int, and masking gives
        // 0xFFFF0000 = 4294901760. Without a context the colour falls back to opaque black.
        val primaryProviderColor = context?.let { ContextCompat.getColor(it, AppColors.primary) }?.toLong()
            ?.and(0xFFFFFFFFL) ?: 0xFF000000L

        val colorTokens = ColorTokens(
            primary = primaryProviderColor,
        )

        val largeBorderRadius = BorderRadius(25)
        val mediumBorderRadius = BorderRadius(4)

        // The arguments are positional: colours, an empty map, then radius 4 before radius 25.
        val designTokens = DesignTokens(
            colorTokens,
            emptyMap(),
            mediumBorderRadius,
            largeBorderRadius,
        )
        // The environment follows the isProduction argument, and the callbacks come from the same
        // view model that exposes the streams observed in setupViewModel.
        val configuration = CheckoutComponentConfiguration(
            requireContext(),
            publicKey,
            if (isProduction()) Environment.PRODUCTION else Environment.SANDBOX,
            session,
            cardPaymentConfigByPaymentMethodName,
            googlePayCoordinatorByPaymentMethodName,
            Locale.Fr,
            localeTranslations,
            designTokens,
            paymentProviderVM.getComponentCallbacks()
        )

        // Component creation runs on IO, but the view work inside withContext(Main) must stay on
        // the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            Timber.d("===> Initializing Checkout.com Flow SDK components")
            try {
                // The factory result and the card component are stored on the shared view model,
                // not in the fragment.
                paymentProviderVM.checkoutComponents =
                    CheckoutComponentsFactory(configuration).create()

                paymentProviderVM.checkoutComponents!!.let { components ->
                    paymentProviderVM.paymentMethodComponent = components.create(PaymentMethodName.Card)
                }
                withContext(Dispatchers.Main) {
                    // If the view went away during creation, the component is built but never
                    // attached, and no error is shown.
                    if (checkoutContainer == null) {
                        Timber.w("=====> checkoutFlowUiContainerView is null, cannot add Checkout.com Flow SDK component.")
                        return@withContext
                    }

                    // A null view from provideView is treated as a failed initialisation and
                    // reported to the user.
                    val checkoutFlowUi: View? = paymentProviderVM.paymentMethodComponent?.provideView(
                        checkoutContainer!!
                    )
                    if (checkoutFlowUi != null) {
                        Timber.d("=====> Checkout.com Flow SDK component initialized successfully.")
                        addCheckoutFlowUi(checkoutFlowUi)
                    } else {
                        Timber.d("====> Checkout.com Flow SDK component initialization failed.")
                        showCheckoutError("Impossible d'afficher le formulaire d'ajout de Carte'")
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Timber.d("===> Error initializing Checkout.com Flow SDK component. ${e.localizedMessage}")
                    FirebaseCrashlytics.getInstance()
                        .log("CheckoutComponentFragment: Error initializing Checkout Flow SDK component, isProd = ${isProduction()}")
                    FirebaseCrashlytics.getInstance().recordException(e)
                    showCheckoutError("Erreur d'initialisation du formulaire d'ajout de Carte")
                }
            }
        }
    }

    private fun isProduction(): Boolean = args.isProduction

    private fun isEdenredFlow(): Boolean = args.isEdenredFlow

    /**
     * The activity and the flag are captured before dismissAllowingStateLoss, because the
     * follow-up runs in the activity's scope after this fragment is gone. If there is no activity,
     * dismissing stays true and nothing else happens.
     */
    private fun launchEdenredAuthFlow() {
        if (dismissing) return
        dismissing = true
        val host = activity ?: return
        val isEdenred = isEdenredFlow()
        removeCheckoutFlowUi()
        dismissAllowingStateLoss()
        // Short pause after dismissing before the confirmation dialog is shown.
        host.lifecycleScope.launch {
            // Waits 150 ms after the dismissal before the confirmation dialog appears. Choosing
            // cancel does nothing further.
            delay(150)
            AlertDialog.Builder(host)
                .setTitle(R.string.errorTitle)
                .setMessage(
                    host.getString(R.string.cancelMessage)
                )
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    openEdenredAuthentication(host, isEdenred)
                }
                .show()
        }
    }


    /**
     * Runs entirely in the host activity's lifecycleScope, so it continues after this fragment is
     * destroyed.
     */
    private fun openEdenredAuthentication(
        host: FragmentActivity,
        isEdenred: Boolean,
    ) {
        // Only one Edenred flow may run at a time.
        host.lifecycleScope.launch {
            if (edenredFlowStarted) return@launch
            edenredFlowStarted = true

            // Pops the current destination first; a failure here is only logged and the flow
            // carries on.
            if (isEdenred) {
                try {
                    host.navController.popBackStack()
                } catch (e: Exception) {
                    Timber.e(e, "====> Failed to close CreditCardsFragment after Edenred BIN detection")
                }
            }

            delay(150)

            // This suspends until the store emits its final result, success or error, and ignores
            // the loading emissions before it.
            val resource = withContext(Dispatchers.IO) {
                // A fresh store is observed for each attempt, and first returns the first complete
                // resource.
                PaymentSelectionStore()
                    .observeProvider(ProviderType.EDENRED.toString())
                    .first { it.isComplete() }
            }
            val link = resource.data
            // With no link data, the flag is cleared so that a later attempt can run, and a
            // generic error is shown.
            if (link == null) {
                edenredFlowStarted = false
                AlertHelper.showAlert(
                    host,
                    host.getString(R.string.errorTitle),
                    host.getString(R.string.errorMessage)
                )
                return@launch
            }
            val authUrl = link.authenticationUrl
            val alreadyHasToken = link.hasExistingToken
            // A link is usable only if it already has a token or carries a non-blank
            // authentication URL.
            if (!alreadyHasToken && authUrl.isNullOrBlank()) {
                edenredFlowStarted = false
                AlertHelper.showAlert(
                    host,
                    host.getString(R.string.errorTitle),
                    host.getString(R.string.errorMessage)
                )
                return@launch
            }

            // An existing token needs no authentication: when isEdenred, only the provider and
            // payment method are set, and the flag stays true.
            if (alreadyHasToken) {
                if (isEdenred) {
                    val paymentVM = ViewModelProvider(host).get(PaymentViewModel::class.java)
                    paymentVM.setProviderType(ProviderType.EDENRED)
                    paymentVM.setPaymentMethod(PaymentMethod.TR_DIGITAL_EDENRED)
                }
                return@launch
            }

            // With isEdenred, the cart is marked as having a transaction in progress and
            // PaymentViewModel receives the URL. Otherwise the URL opens in a web view that
            // handles the token callback.
            if (isEdenred) {
                val paymentVM = ViewModelProvider(host).get(PaymentViewModel::class.java)
                paymentVM.setProviderType(ProviderType.EDENRED)
                paymentVM.setPaymentMethod(PaymentMethod.TR_DIGITAL_EDENRED)
                Timber.d("=====> LocalCart.isPaymentTransactionInProgress = true (edenred auth flow)")
                CartRepository.setPaymentTransactionInProgress(true)
                paymentVM.setAuthenticationUrl(authUrl)
            } else {
                val direction = AppDirections.webViewDirections(
                    url = authUrl,
                    productReferenceList = null,
                    shouldHandleTokenCallback = true,
                )
                host.navigateSafely(direction)
            }
        }
    }

    /**
     * The spinner and the form container are always shown one at a time, never together.
     */
    private fun setProgressVisible(isVisible: Boolean) {
        Timber.d("=====> setProgressVisible: $isVisible")
        if(isVisible) {
            binding?.progressIndicator?.visibility = View.VISIBLE
            checkoutContainer?.visibility = View.GONE
        } else {
            binding?.progressIndicator?.visibility = View.GONE
            checkoutContainer?.visibility = View.VISIBLE
        }
    }

    private fun setupViewModel() {
        Timber.d("====> CheckoutComponentFragment: setupViewModel")
        // The ready event is what hides the spinner that initializeCheckoutFlow showed.
        paymentProviderVM.readyLiveDataView.observe(viewLifecycleOwner) {
            Timber.d("====> CheckoutComponentFragment: pspCheckoutOnReadyEvent")
            setProgressVisible(false)
        }
        paymentProviderVM.tokenLiveDataView.observe(viewLifecycleOwner) { event ->
            Timber.d("====> CheckoutComponentFragment: pspCheckoutOnTokenizedEvent received")
            // Acts only when contentIfNotHandled returns content, so a handled event does not
            // dismiss the dialog again.
            event.contentIfNotHandled?.let {
                Timber.d("====> CheckoutComponentFragment: Tokenization successful")
                // The one-second delay keeps the form visible briefly after tokenization before
                // the dialog closes; the activity may have saved its state by then.
                lifecycleScope.launch {
                    // Launched in the fragment's lifecycleScope, so the delayed dismissal is
                    // dropped if the fragment is destroyed within that second.
                    delay(1000)
                    dismissAllowingStateLoss()
                }
            }
        }
        // Edenred BIN detected → close this dialog, show confirmation, then continue checkout via Edenred flow
        paymentProviderVM.submitLiveDataView.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let {
                Timber.i("====> CheckoutComponentFragment: Edenred BIN detected, redirecting to Edenred flow")
                launchEdenredAuthFlow()
            }
        }
    }

    private fun switchToCheckoutFlowUi(show: Boolean) {
        Timber.d("=====> switchToCheckoutFlowUi: $show")
        // Changes only the container's visibility; the container's children are untouched.
        checkoutContainer?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Clearing first keeps at most one form view in the container, and a null view leaves the
     * container hidden.
     */
    fun addCheckoutFlowUi(view: View?) {
        Timber.d("=====> addCheckoutFlowUi")
        checkoutContainer?.removeAllViews()
        if (view != null) {
            checkoutContainer?.addView(view)
        } else {
            Timber.w("=====> addCheckoutFlowUi: view is null")
        }
        switchToCheckoutFlowUi(view != null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Shared ViewModel scoped to the activity
        activity?.let { activity: FragmentActivity ->
            paymentProviderVM = ViewModelProvider(activity)[CardPaymentViewModel::class.java]
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // _binding is assigned here, so the non-null read on the next line follows directly from
        // it.
        _binding = CheckoutComponentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Runs for the close button, the delayed dismissal after tokenization and the submit-event
     * path. The view model hears onCheckoutCancelled only when it reports neither tokenized nor
     * flow completed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        Timber.d("====> CheckoutComponentFragment: onDismiss")
        removeCheckoutFlowUi()
        if (!paymentProviderVM.isTokenized()) {
            if (!paymentProviderVM.isFlowCompleted()) {
                paymentProviderVM.onCheckoutCancelled()
            }
        }
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before initialisation starts, so the ready event cannot arrive
        // before a listener exists.
        setupViewModel()
        initializeCheckoutFlow()

        binding?.closeButton?.setOnClickListener {
            Timber.d("====> CheckoutComponentFragment: Close button clicked")
            // onDismiss also calls removeCheckoutFlowUi, so the container is cleared twice, which
            // leaves it empty either way.
            removeCheckoutFlowUi()
            dismiss()
        }
    }

    /**
     * Public, and also used by the error and dismissal paths. It empties and hides the form
     * container but leaves the spinner as it is.
     */
    fun removeCheckoutFlowUi() {
        Timber.d("=====> removeCheckoutFlowUi")
        checkoutContainer?.removeAllViews()
        switchToCheckoutFlowUi(false)
    }
}
