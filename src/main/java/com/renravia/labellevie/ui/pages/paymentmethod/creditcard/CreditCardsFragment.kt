/*
 * Lists the user's saved cards and, in select mode, lets the user pick a card or Google Pay for
 * the cart, storing the choice in PaymentSelectionStore and returning to the cart drawer. Adding a
 * card starts in startAddCardFlow: it records the current card ids, collects the provider setup
 * from the activity-scoped CardPaymentViewModel, and then either navigates to the Checkout
 * destination or presents a Stripe PaymentSheet. Results come back through the sheet callback or
 * the provider view model's LiveData events, and success triggers a card refresh. The creditCards
 * observer compares the refreshed list with the recorded ids to find the added card and, in select
 * mode, leaves the screen. The fields awaitingNewCard, returningFromAdd and cardIdsBeforeAdding,
 * plus isLoading on the cards view model, carry this state between calls and are reset on cancel,
 * error or incomplete config.
 */
package com.renravia.labellevie.ui.pages.paymentmethod.creditcard

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.payment.CardPaymentViewModel
import com.renravia.labellevie.data.models.response.ApiPaymentMethod
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.data.repositories.PaymentSelectionStore
import com.renravia.labellevie.domain.entities.CreditCard
import com.renravia.labellevie.domain.entities.PaymentType
import com.renravia.labellevie.ui.AlertHelper
import com.renravia.labellevie.ui.BaseActivity
import com.renravia.labellevie.ui.MainActivity
import com.renravia.labellevie.ui.components.ToolbarFrichti
import com.renravia.labellevie.ui.fragments.BaseFragment
import com.stripe.android.PaymentConfiguration
import com.stripe.android.model.CardBrand
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import dm.CrashReporter
import analytics.AnalyticsTracker
import analytics.PageType
import kf.ToolbarType
import app.resources.AppColors
import app.resources.AppDirections
import app.resources.StringRes
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import monitoring.buildAppearance
import monitoring.buildBillingDetails
import monitoring.navigateToCheckout
import wm.AppContextHolder
import yg.PaymentMethod
import yg.PaymentViewModel
import zg.CreditCardsFragmentArgs
import zg.CreditCardsViewModel

class CreditCardsFragment : BaseFragment() {
    /**
     * Navigation arguments; only selectMode is read, through isSelectMode.
     */
    private val args: CreditCardsFragmentArgs by navArgs()

    /**
     * Obtained from the activity in onCreate, so the chosen payment method is still held after
     * this fragment is popped.
     */
    private lateinit var paymentVM: PaymentViewModel
    /**
     * Fragment-scoped, and owns the card list, the loading flag and the card-save and fetch
     * events.
     */
    private val creditCardsViewModel: CreditCardsViewModel by viewModels()
    /**
     * Activity-scoped; holds the PaymentSheet, the setup-intent secret and the provider events
     * observed in setupViewModel.
     */
    private lateinit var paymentProviderVM: CardPaymentViewModel

    /**
     * Created in onCreateView, so it must not be touched before that.
     */
    private lateinit var cardsView: CreditCardsView

    /**
     * Snapshot of card ids taken when an add flow starts. A refreshed card whose id is not in it
     * counts as new: with [3, 7] stored and [3, 7, 12] returned, card 12 is picked.
     */
    private var cardIdsBeforeAdding: List<Int> = emptyList()
    /**
     * True from startAddCardFlow until the observer identifies the new card, or a cancel, error or
     * bad config clears it.
     */
    private var awaitingNewCard = false
    /**
     * Set before any other condition is tested, so the auto-start check runs at most once per
     * fragment instance, even when it decides not to start.
     */
    private var autoStartChecked = false
    /**
     * Set when an add succeeds in select mode; finishAddedCardFlow then closes the screen once a
     * card is selected.
     */
    private var returningFromAdd = false
    /**
     * Makes trackPaymentMethodSelection fire at most once per add flow; startAddCardFlow resets
     * it.
     */
    private var paymentTracked = false

    private val isSelectMode: Boolean
        get() = args.selectMode

    /**
     * Called from the fetch-complete event. In select mode, it opens the add-card flow when the
     * first fetch returns no cards, unless a flow is already pending or loading.
     */
    private fun checkAutoStartAddCard() {
        if (autoStartChecked) return
        autoStartChecked = true
        
        if (!isSelectMode || awaitingNewCard || creditCardsViewModel.isLoading) return
        
        // A null list counts as empty, so the flow also auto-starts if the fetch event fires
        // before any list is posted.
        val cards = creditCardsViewModel.creditCards.value ?: emptyList()
        if (cards.isEmpty()) {
            Timber.d("====> No saved cards in select mode, auto-starting add-card flow.")
            startAddCardFlow()
        }
    }

    /**
     * Pops back to the cart after a successful add in select mode. If no card is selected yet,
     * returningFromAdd stays set and the screen stays open.
     */
    private fun finishAddedCardFlow() {
        if (!isSelectMode || !returningFromAdd) return

        if (PaymentSelectionStore.selectedCard == null) {
            Timber.w("====> Added-card flow completed but no selected card available yet.")
            return
        }

        // Cleared before navigating so that a later list emission cannot pop a second time.
        returningFromAdd = false
        onBackPressed()
        (activity as? MainActivity)?.openCartDrawer()
    }

    /**
     * PaymentSheet result callback, registered in onCreate. Every branch clears the provider's
     * payment method and the loading flag, so a new add flow can start afterwards.
     */
    private fun onPaymentSheetResultForCb(paymentSheetResult: PaymentSheetResult) {
        Timber.d("=====> onPaymentSheetResultForCb")
        paymentProviderVM.clearPaymentMethod()
        cardsView.setProgressVisible(visible = false)
        creditCardsViewModel.isLoading = false

        // Canceled and Failed drop all add-flow state. Completed keeps awaitingNewCard and the id
        // snapshot so the refreshed list can be matched against them.
        when (paymentSheetResult) {
            is PaymentSheetResult.Canceled -> {
                Timber.d("=====> onPaymentSheetResultForCb Canceled")
                cardIdsBeforeAdding = emptyList()
                awaitingNewCard = false
                returningFromAdd = false
            }
            is PaymentSheetResult.Failed -> {
                Timber.d("=====> onPaymentSheetResultForCb Error: ${paymentSheetResult.error}")
                cardIdsBeforeAdding = emptyList()
                awaitingNewCard = false
                returningFromAdd = false
                AlertHelper.showAlert(
                    requireContext(),
                    "Erreur",
                    paymentSheetResult.error.localizedMessage
                )
            }
            is PaymentSheetResult.Completed -> {
                Timber.d("=====> onPaymentSheetResultForCb Completed")
                if (isSelectMode) {
                    returningFromAdd = true
                }
                // The progress shown here is hidden again by the creditCards observer when the
                // refreshed list arrives.
                creditCardsViewModel.refreshCreditCards()
                cardsView.setProgressVisible(visible = true)
            }
        }
    }

    /**
     * Depends on startStripeFlow having stored setupIntentClientSecret and initialised
     * PaymentConfiguration first. The progress stays visible until onPaymentSheetResultForCb runs.
     */
    private fun presentPaymentSheet() {
        Timber.d("====> presentPaymentSheetForCb")
        cardsView.setProgressVisible(visible = true)
        val appearance = paymentProviderVM.paymentSheet.buildAppearance(requireContext())
        val billingDetails = paymentProviderVM.paymentSheet.buildBillingDetails()
        paymentProviderVM.paymentSheet.presentWithSetupIntent(
            paymentProviderVM.setupIntentClientSecret,
            PaymentSheet.Configuration(
                merchantDisplayName = getString(StringRes.merchantName),
                customer = null,
                primaryButtonColor = ColorStateList.valueOf(resources.getColor(AppColors.primary)),
                defaultBillingDetails = billingDetails,
                allowsDelayedPaymentMethods = false,
                allowsPaymentMethodsRequiringShippingAddress = false,
                appearance = appearance,
                primaryButtonLabel = getString(StringRes.primaryButtonLabel),
                preferredNetworks = listOf(CardBrand.CartesBancaires, CardBrand.Visa, CardBrand.MasterCard)
            )
        )
    }

    /**
     * Wires the card list's callbacks. A card's own selection action goes through a confirmation
     * dialog, while a plain item tap only acts in select mode.
     */
    private fun setupView() {
        Timber.d("====> setupView isSelectMode=$isSelectMode")
        cardsView.setSelectMode(isSelectMode)
        cardsView.setListener(object : CreditCardsView.Listener {
            override fun onCardSelected(creditCard: CreditCard) {
                confirmCardSelection(creditCard)
            }

            override fun onItemClicked(creditCard: CreditCard) {
                Timber.d("====> onItemClicked isSelectMode=$isSelectMode creditCard=$creditCard")
                if (isSelectMode) {
                    // The card and the method type are stored before popping, so the cart reads
                    // the new choice.
                    PaymentSelectionStore.selectedCard = creditCard
                    paymentVM.setPaymentMethod(paymentMethod = PaymentMethod.CREDIT_CARD)
                    onBackPressed()
                    (activity as? MainActivity)?.openCartDrawer()
                }
                // Ne rien faire si on n'est pas en mode sélection
            }

            override fun onAddCardClicked() {
                startAddCardFlow()
            }

            override fun onGooglePaySelected() {
                Timber.d("====> onItemGooglePaySelected isSelectMode=$isSelectMode")
                if (isSelectMode) {
                    // Clearing first removes any previously stored card, so only GOOGLE_PAY stays
                    // selected. The list observer's default selection also skips when GOOGLE_PAY
                    // is set.
                    PaymentSelectionStore.clear()
                    PaymentSelectionStore.selectedPaymentType = PaymentType.GOOGLE_PAY
                    paymentVM.setPaymentMethod(paymentMethod = PaymentMethod.GOOGLE_PAY)
                    onBackPressed()
                    (activity as? MainActivity)?.openCartDrawer()
                }
            }
        })
    }

    /**
     * Registers all observers on the view lifecycle. It needs paymentProviderVM from onCreate and
     * cardsView from onCreateView.
     */
    private fun setupViewModel() {
        Timber.d("====> setupViewModel")

        creditCardsViewModel.creditCards.observe(viewLifecycleOwner) { creditCards ->
            Timber.d("====> creditCards.observe creditCards.size=${creditCards?.size}")
            // Every emission hides the progress, including the refresh that follows an add.
            cardsView.setProgressVisible(visible = false)
            if (creditCards != null) {
                cardsView.setCreditCards(creditCards)

                // New-card matching only runs while an add is pending and the list has grown past
                // the snapshot size.
                if (awaitingNewCard && creditCards.size > cardIdsBeforeAdding.size) {
                    val newlyAddedCard = creditCards.find { it.id !in cardIdsBeforeAdding }

                    if (newlyAddedCard != null) {
                        // CAS 1: Le mode d'attente est actif et on a trouvé la nouvelle carte par ID.
                        Timber.d("====> New card detected (ID: ${newlyAddedCard.id}), setting as selected.")
                        PaymentSelectionStore.selectedCard = newlyAddedCard
                        // Tracking happens once per flow because of paymentTracked; later matches
                        // in the same flow are not reported.
                        trackPaymentMethodSelection(newlyAddedCard.id.toString())
                        // Nettoyage de l'état
                        cardIdsBeforeAdding = emptyList()
                        awaitingNewCard = false
                        finishAddedCardFlow()
                    } else {
                        // CAS 2: Repli si la détection par ID échoue mais que la liste a augmenté.
                        Timber.w("====> Card list size increased, but couldn't identify the new card.")
                        // Fallback for a grown list with no unknown id. If a default card exists
                        // and is not already selected, it is used; otherwise the last card is
                        // used. For example, with [A(default), B, C] and A already selected, C is
                        // picked.
                        val defaultCard = creditCards.find { it.isDefault }
                        when {
                            defaultCard != null && PaymentSelectionStore.selectedCard?.id != defaultCard.id -> {
                                PaymentSelectionStore.selectedCard = defaultCard
                                trackPaymentMethodSelection(defaultCard.id.toString())
                            }
                            creditCards.isNotEmpty() -> {
                                PaymentSelectionStore.selectedCard = creditCards.last()
                                trackPaymentMethodSelection(creditCards.last().id.toString())
                            }
                        }
                        // Nettoyage de l'état
                        cardIdsBeforeAdding = emptyList()
                        awaitingNewCard = false
                        finishAddedCardFlow()
                    }

                } else if (isSelectMode && creditCards.isNotEmpty()) {
                    // CAS 3: Sélection par défaut quand aucune nouvelle carte n'est attendue.
                    // Ne rien faire si Google Pay est sélectionné.
                    if (PaymentSelectionStore.selectedCard == null && PaymentSelectionStore.selectedPaymentType != PaymentType.GOOGLE_PAY) {
                        // Reached with no pending add, or when the list did not grow. The default
                        // card is preferred, then the last one.
                        val defaultCard = creditCards.find { it.isDefault }
                        if (defaultCard != null) {
                            PaymentSelectionStore.selectedCard = defaultCard
                        } else {
                            PaymentSelectionStore.selectedCard = creditCards.last()
                        }
                    }
                }
                
                // Reached only when the snapshot was not cleared above, which means the list did
                // not grow. For example, with [3, 7] before and [3, 7] after, all add-flow state
                // is dropped and returningFromAdd is cleared, so the screen stays open.
                if (cardIdsBeforeAdding.isNotEmpty() && creditCards.size <= cardIdsBeforeAdding.size) {
                    // Clear the awaiting state if previous saved ids exist but size hasn't increased
                    cardIdsBeforeAdding = emptyList()
                    awaitingNewCard = false
                    returningFromAdd = false
                }
            }
        }

       // Result of startCardSetup, consumed once per event. On failure a toast is shown; on
       // success in select mode with nothing selected, the default or last card is selected and
       // the list is redrawn.
       creditCardsViewModel.cardSaveResult.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let { success ->
                cardsView.setProgressVisible(visible = false)

                when {
                    !success -> {
                        Toast.makeText(requireContext(), "Une erreur est survenue, veuillez réessayer", Toast.LENGTH_SHORT).show()
                    }
                    isSelectMode && PaymentSelectionStore.selectedCard == null -> {
                        // CAS 4: Aucune carte sélectionnée en mode sélection : on prend la carte par défaut, sinon la dernière.
                        creditCardsViewModel.creditCards.value?.let { cards ->
                            if (cards.isNotEmpty()) {
                                val nextDefault = cards.find{it.isDefault} ?: cards.last()
                                PaymentSelectionStore.selectedCard = nextDefault
                                // Mettre à jour la vue après avoir l'assurance d'une sélection
                                cardsView.setCreditCards(cards)
                            }
                        }
                    }
                }
            }
        }

        // Quand la récupération des cartes est terminée, on arrête le loader
        creditCardsViewModel.creditCardsFetchedEvent.observe(viewLifecycleOwner) { event ->
            if (event.contentIfNotHandled != null) {
                // isLoading must be cleared before checkAutoStartAddCard, because that method
                // returns early while loading.
                Timber.d("====> creditCardsFetchedEvent triggered")
                cardsView.setProgressVisible(visible = false)
                creditCardsViewModel.isLoading = false
                // Démarre l'ajout automatiquement si aucune carte n'est enregistrée en mode sélection.
                checkAutoStartAddCard()
            }
        }

        // --- PAYMENT PROVIDER ---
        paymentProviderVM.stateLiveDataView.observe(viewLifecycleOwner) { event ->
            if (event.contentIfNotHandled != null) {
                // Any unconsumed provider state event triggers a refresh; the list observer then
                // looks for the new card.
                Timber.d("====> paymentMethodAddedEvent triggered")
                creditCardsViewModel.refreshCreditCards()
                cardsView.setProgressVisible(visible = true)
            }
        }

        // Cancel from the provider resets the add flow and the loading flag, much like
        // PaymentSheetResult.Canceled.
        paymentProviderVM.cancelLiveDataView.observe(viewLifecycleOwner) { event ->
            Timber.d("====> CheckoutComponentFragment: pspCheckoutOnCancelledEvent: $event")
            val cancelled = event.contentIfNotHandled
            if (cancelled != null) {
                cardIdsBeforeAdding = emptyList()
                awaitingNewCard = false
                returningFromAdd = false
                creditCardsViewModel.isLoading = false
                cardsView.setProgressVisible(visible = false)
            }
        }

        // The state reset and progress hiding run on every emission, including an already-consumed
        // event; the alert appears only on first delivery.
        paymentProviderVM.errorLiveDataView.observe(viewLifecycleOwner) { event ->
            Timber.d("====> CheckoutComponentFragment: pspCheckoutOnErrorEvent: $event")
            cardsView.setProgressVisible(visible = false)
            creditCardsViewModel.isLoading = false
            cardIdsBeforeAdding = emptyList()
            awaitingNewCard = false
            returningFromAdd = false
            event.contentIfNotHandled?.let { errorMessage ->
                AlertHelper.showAlert(requireContext(), "Erreur", errorMessage)
            }
        }

        // Success from the Checkout path. returningFromAdd and the pending snapshot stay set so
        // the delayed refresh can match and select the new card.
        paymentProviderVM.successLiveDataView.observe(viewLifecycleOwner) { event ->
            Timber.d("====> CheckoutComponentFragment: pspCheckoutOnSuccessEvent: $event")
            // 1. Extraction de la valeur du LiveEvent
            val sourceId = event.contentIfNotHandled ?: return@observe

            // 2. Logique principale
            Timber.d("====> CheckoutComponentFragment: Checkout flow success with sourceId: $sourceId")
            if (isSelectMode) {
                returningFromAdd = true
            }
            cardsView.setProgressVisible(visible = true)
            // The refresh runs 3000 ms later in lifecycleScope, so it is cancelled if the fragment
            // is destroyed before then.
            lifecycleScope.launch {
                delay(3000)
                creditCardsViewModel.refreshCreditCards()
            }
        }
    }

    /**
     * startCardSetup runs only after the user confirms; its outcome arrives through
     * cardSaveResult.
     */
    private fun confirmCardSelection(creditCard: CreditCard) {
        AlertHelper.showConfirmation(requireContext()) {
            cardsView.setProgressVisible(true)
            creditCardsViewModel.startCardSetup(creditCard)
        }
    }

    private fun startAddCardFlow() {
        // Blocks a second flow while a setup is loading. The flag is only cleared on result,
        // cancel, error, an unhandled provider or an incomplete provider config.
        if (creditCardsViewModel.isLoading) return
        // Per-flow state is reset and isLoading is set before the async setup, so repeated taps
        // return at the guard above.
        AnalyticsTracker.trackPage(PageType.PAYMENT, requireContext())
        paymentTracked = false
        returningFromAdd = false
        paymentProviderVM.resetCheckoutFlowState()
        creditCardsViewModel.isLoading = true
        cardsView.setProgressVisible(visible = true)

        // With no list yet, the snapshot is empty, so any card in the next list counts as new.
        cardIdsBeforeAdding = creditCardsViewModel.creditCards.value?.map { it.id } ?: emptyList()
        
        Timber.d("====> Storing cardIdsBeforeAdding: $cardIdsBeforeAdding")
        awaitingNewCard = true

        lifecycleScope.launch {
            // Only complete results are acted on. Checkout is checked before Stripe, so it wins if
            // both flags are set.
            paymentProviderVM.loadPaymentMethods().collect { setupResult ->
                if (setupResult.isComplete) {
                    // A complete result without success goes to the error branch; a successful
                    // result with null data goes to the run block.
                    if (setupResult.isSuccessfulWithData) {
                        Timber.d("====> setupView setupResult.isSuccessfulWithData paymentProvider=${setupResult.data?.paymentProvider}")
                        setupResult.data?.let { data ->
                            // 1. CAS CHECKOUT
                            if (data.isPspIsCheckout) {
                                startCheckoutFlow(data)
                            }
                            // 2. CAS STRIPE NATIF
                            else if (data.isPspIsStripe) {
                                startStripeFlow(data)
                            }
                            // 3. CAS NON GÉRÉ
                            else {
                                // This path clears only the loading state; awaitingNewCard and the
                                // id snapshot stay set until a later list emission or flow resets
                                // them.
                                cardsView.setProgressVisible(visible = false)
                                creditCardsViewModel.isLoading = false
                                Timber.d("====> setupView Fournisseur de paiement non géré: setupResult.getErrorMessage()=${setupResult.errorMessage}")
                                CrashReporter.getInstance(AppContextHolder.context)
                                    .recordException(Exception("CreditCardsFragment: Unsupported payment provider: ${data.paymentProvider}"))
                                AlertHelper.showAlert(
                                    requireContext(),
                                    "Erreur",
                                    "Fournisseur de paiement non géré: ${data.paymentProvider}"
                                )
                            }
                        } ?: run {
                            cardsView.setProgressVisible(visible = false)
                            creditCardsViewModel.isLoading = false
                            Timber.d("====> setupView Fournisseur de paiement non géré: setupResult.getErrorMessage()=${setupResult.errorMessage}")
                            CrashReporter.getInstance(AppContextHolder.context)
                                .recordException(Exception("CreditCardsFragment: Payment method info is null"))
                            AlertHelper.showAlert(
                                requireContext(),
                                "Erreur",
                                getString(StringRes.genericError)
                            )
                        }
                    } else {
                        // cas ERREUR (échec de la requête initiale)
                        cardsView.setProgressVisible(visible = false)
                        // Loading is cleared so the user can retry the add flow. If the server
                        // gave no message, the alert falls back to the generic string.
                        creditCardsViewModel.isLoading = false
                        Timber.d("====> setupView Erreur setupResult.getErrorMessage()=${setupResult.errorMessage}")
                        CrashReporter.getInstance(AppContextHolder.context)
                            .recordException(Exception("CreditCardsFragment: Card setup failed - ${setupResult.errorMessage ?: "Unknown setup error"}"))
                        AlertHelper.showAlert(
                            requireContext(),
                            "Erreur",
                            setupResult.errorMessage ?: getString(StringRes.genericError)
                        )
                    }
                }
            }
        }
    }

    /**
     * Requires publishableKey, sessionId, paymentSessionSecret and environment to be non-null. On
     * success it navigates with select mode passed on, leaving loading and pending-add state set
     * while the user is away.
     */
    internal fun startCheckoutFlow(paymentMethodInfo: ApiPaymentMethod) {
        Timber.d("====> startCheckoutFlow")

        // 1. VÉRIFICATION DE LA CONFIGURATION REQUISE
        val isConfigValid = paymentMethodInfo.publishableKey != null &&
                paymentMethodInfo.sessionId != null &&
                paymentMethodInfo.paymentSessionSecret != null &&
                paymentMethodInfo.environment != null

        if (isConfigValid) {
            val navAction = AppDirections.buildCheckoutDestination(
                publicKey = paymentMethodInfo.publishableKey,
                sessionId = paymentMethodInfo.sessionId,
                paymentSessionSecret = paymentMethodInfo.paymentSessionSecret,
                isPspProduction = paymentMethodInfo.isProduction,
                isSelectMode = isSelectMode
            )
            navigateToCheckout(this, navAction)
        } else {
            // 2. CAS ERREUR DE CONFIGURATION
            Timber.d("====> setupView Erreur: Config Checkout incomplète")
            cardsView.setProgressVisible(visible = false)
            creditCardsViewModel.isLoading = false
            cardIdsBeforeAdding = emptyList()
            awaitingNewCard = false

            // Names the null fields for the crash report; for example, null sessionId and
            // environment give "sessionId, environment".
            val missingFields = ArrayList<String>()
            if (paymentMethodInfo.publishableKey == null) missingFields.add("publishableKey")
            if (paymentMethodInfo.sessionId == null) missingFields.add("sessionId")
            if (paymentMethodInfo.paymentSessionSecret == null) missingFields.add("paymentSessionSecret")
            if (paymentMethodInfo.environment == null) missingFields.add("environment")

            CrashReporter.getInstance(AppContextHolder.context).recordException(
                Exception("CreditCardsFragment: Incomplete Checkout config - Missing fields: ${missingFields.joinToString()}")
            )

            AlertHelper.showAlert(requireContext(), "Erreur", "Config Checkout incomplète.")
        }
    }


    /**
     * Requires setupIntent, customerKey, ephemeralKey and publishableKey to be non-null before
     * storing them on the provider view model and presenting the sheet.
     */
    internal fun startStripeFlow(paymentMethodInfo: ApiPaymentMethod) {
        Timber.d("====> startStripeFlow")

        val isConfigValid = paymentMethodInfo.setupIntent != null && 
                            paymentMethodInfo.customerKey != null && 
                            paymentMethodInfo.ephemeralKey != null && 
                            paymentMethodInfo.publishableKey != null

        if (isConfigValid) {
            // 1. CAS SUCCÈS
            paymentProviderVM.setupIntentClientSecret = paymentMethodInfo.setupIntent
            paymentProviderVM.customerConfiguration = (
                PaymentSheet.CustomerConfiguration(
                    id = paymentMethodInfo.customerKey,
                    ephemeralKeySecret = paymentMethodInfo.ephemeralKey
                )
            )
            // PaymentConfiguration must hold the publishable key before the sheet is presented, so
            // this call comes before presentPaymentSheet.
            PaymentConfiguration.init(requireContext(), paymentMethodInfo.publishableKey)
            presentPaymentSheet()
        } else {
            // 2. CAS ERREUR (Données incomplètes)
            Timber.d("====> setupView Erreur: Config Stripe incomplète")
            cardsView.setProgressVisible(visible = false)
            creditCardsViewModel.isLoading = false
            cardIdsBeforeAdding = emptyList()
            awaitingNewCard = false

            // Same reporting as the Checkout path, listing the missing Stripe fields in check
            // order.
            val missingFields = ArrayList<String>()
            if (paymentMethodInfo.setupIntent == null) missingFields.add("setupIntent")
            if (paymentMethodInfo.customerKey == null) missingFields.add("customerKey")
            if (paymentMethodInfo.ephemeralKey == null) missingFields.add("ephemeralKey")
            if (paymentMethodInfo.publishableKey == null) missingFields.add("publishableKey")

            CrashReporter.getInstance(AppContextHolder.context).recordException(
                Exception("CreditCardsFragment: Incomplete Stripe config - Missing fields: ${missingFields.joinToString()}")
            )

            AlertHelper.showAlert(requireContext(), "Erreur", "Config Stripe incomplète.")
        }
    }

    /**
     * Sends the payment page event and the payment-info event once per add flow. A null or blank
     * id falls back to the stored card's id; if neither exists it returns without setting
     * paymentTracked, so a later call can still track.
     */
    private fun trackPaymentMethodSelection(cardId: String?) {
        if (paymentTracked) return

        val user = MemberRepository.currentMember
        val cardIdValue = cardId?.takeIf { it.isNotBlank() } ?: PaymentSelectionStore.selectedCard?.id?.toString() ?: return
        val params = AnalyticsTracker.buildPageParams(PageType.PAYMENT, user, cardIdValue)
        AnalyticsTracker.trackPageEvent(PageType.PAYMENT, user, params)
        AnalyticsTracker.trackPaymentInfoAdded()
        paymentTracked = true
    }

    /**
     * The PaymentSheet is created here, during onCreate, because it registers an activity result
     * launcher that must exist before the fragment starts. Both view models come from the hosting
     * activity, so it must be a BaseActivity before this line runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? BaseActivity)?.let {
            paymentVM = ViewModelProvider(it)[PaymentViewModel::class.java]
            paymentProviderVM = ViewModelProvider(it)[CardPaymentViewModel::class.java]
        }

        // Initialisation de la PaymentSheet
        paymentProviderVM.paymentSheet = PaymentSheet(this, ::onPaymentSheetResultForCb)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The screen's view is built in code rather than inflated.
        cardsView = CreditCardsView(context)
        return cardsView
    }

    /**
     * These two fields live on the activity-scoped view model, so they are cleared here to stop
     * them outlasting this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        paymentProviderVM.paymentMethodComponent = null
        paymentProviderVM.checkoutComponents = null
    }

    /**
     * The progress stays visible until the first list or fetch event. setupView runs before
     * setupViewModel so the listener exists before any data is drawn.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(cardsView, savedInstanceState)
        cardsView.setProgressVisible(visible = true)
        cardsView.setSelectMode(isSelectMode)
        setupView()
        setupViewModel()
    }

    /**
     * Shows a back toolbar, with a title that depends on select mode.
     */
    override fun setupToolbar() {
        setActivityToolbar(ToolbarType.TOOLBAR_BACK)
        requireAppCompatActivity().supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(toolbar !is ToolbarFrichti)
            actionBar.setTitle(if (isSelectMode) StringRes.titleSelectCard else StringRes.titleCards)
        }
    }
}
