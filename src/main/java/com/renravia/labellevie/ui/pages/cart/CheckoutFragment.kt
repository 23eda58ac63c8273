package com.renravia.labellevie.ui.pages.cart

import analytics.AnalyticsTracker
import analytics.LeadType
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import appstate.CheckoutScreenState
import appstate.ToolbarType
import auth.AuthViewModel
import cart.CartItemQuantityEvent
import cart.CartViewModel
import cart.CheckoutViewModel
import cart.LocalCart
import cart.PaygreenPaymentStatus
import com.renravia.labellevie.Session
import com.renravia.labellevie.data.renravia.models.request.ConfirmPaymentBody
import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.data.repositories.FreeShippingCache
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.data.repositories.OrderRepository
import com.renravia.labellevie.data.repositories.PaymentRepository
import com.renravia.labellevie.data.repositories.PendingOrderRepository
import com.renravia.labellevie.data.repositories.PromoCodeRepository
import com.renravia.labellevie.data.repositories.ShippingTimeRepository
import com.renravia.labellevie.domain.entities.Address
import com.renravia.labellevie.domain.entities.CartItem
import com.renravia.labellevie.domain.entities.CreditCard
import com.renravia.labellevie.domain.entities.Member
import com.renravia.labellevie.domain.entities.OperationResult
import com.renravia.labellevie.domain.entities.Order
import com.renravia.labellevie.domain.entities.PaymentResponse
import com.renravia.labellevie.domain.entities.PaymentType
import com.renravia.labellevie.domain.entities.Product
import com.renravia.labellevie.domain.entities.ShippingTime
import com.renravia.labellevie.domain.entities.getNextPromoCode
import com.renravia.labellevie.ui.BaseActivity
import com.renravia.labellevie.ui.AlertHelper
import com.renravia.labellevie.ui.DialogHelper
import com.renravia.labellevie.ui.MainActivity
import com.renravia.labellevie.ui.components.ToolbarCheckout
import com.renravia.labellevie.ui.components.ToolbarLbv
import com.renravia.labellevie.ui.components.onboarding.promocodes.OnboardingPromoCodeView
import com.renravia.labellevie.ui.fragments.BindingFragment
import com.renravia.labellevie.ui.pages.paymentmethod.creditcard.CreditCardFormatter
import com.renravia.labellevie.ui.pages.paymentmethod.creditcard.CreditCardViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentIntentResult
import com.stripe.android.model.CardBrand
import com.stripe.android.model.StripeIntent
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import databinding.FragmentCheckoutBinding
import enums.ActionOrigin
import enums.PaygreenSubType
import enums.PaymentDetailSubType
import enums.createActionSource
import events.Event
import events.MessageEvent
import java.math.BigDecimal
import java.util.Locale
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import marketing.PurchaseTracker
import models.CartFetched
import models.PromoCodeVerification
import optin.OptinSwitchController
import payments.StripeProvider
import preferences.PreferencesHelper
import resources.Colors
import resources.Drawables
import resources.Ids
import resources.Layouts
import resources.Strings
import settings.CheckoutSettingsViewModel
import shipping.ShippingTimeViewModel
import timber.log.Timber
import utils.CartMessages
import utils.buildAppearance
import utils.buildBillingDetails
import utils.buildGooglePayConfiguration
import utils.getCheckedIndex
import utils.isChildVisible
import utils.isValidPhoneNumber
import utils.navigateSafe
import utils.navigateTo
import utils.setVisible
import utils.toFormattedPrice
import utils.toPriceString
import validation.isDeliverable

/**
 * Implements CartItemAdapter.Listener, so the quantity buttons on each product row call back into
 * onDecrement and onIncrement. Every view access goes through the nullable binding, so a call that
 * lands after the view is destroyed does nothing instead of throwing.
 */
class CheckoutFragment :
    BindingFragment<FragmentCheckoutBinding>(),
    CartItemAdapter.Listener {

    /**
     * The view models are assigned in onViewCreated. cartViewModel, checkoutViewModel,
     * checkoutSettingsViewModel and authViewModel are assigned only when the host is a
     * BaseActivity, and reading a lateinit before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cartViewModel: CartViewModel
    private lateinit var checkoutViewModel: CheckoutViewModel
    private lateinit var checkoutSettingsViewModel: CheckoutSettingsViewModel
    private lateinit var creditCardsViewModel: CreditCardViewModel
    private lateinit var authViewModel: AuthViewModel
    private lateinit var shippingTimeViewModel: ShippingTimeViewModel
    /**
     * Set by confirmPaymentResponseCard from the server's response and read by
     * presentPaymentSheetForPayment, so the sheet can be shown only after a successful card
     * confirmation response.
     */
    lateinit var paymentIntentClientSecret: String
    /**
     * Built in confirmPaymentResponseCard from the response's customerKey and ephemeralKey, and
     * used as the customer of the PaymentSheet configuration.
     */
    lateinit var customerConfig: PaymentSheet.CustomerConfiguration
    /**
     * Created in onCreate because a PaymentSheet registers a result callback on the fragment, and
     * that registration has to happen before the fragment is started.
     */
    lateinit var paymentSheetForPayment: PaymentSheet

    /**
     * Tint applied to the promo button while a code is applied. It is built in onCreate because it
     * needs a context to resolve the color.
     */
    private lateinit var promoCodeButtonDeleteVariantColorStateList: ColorStateList
    /**
     * Incremented by refreshDisplayedPrices(true) and updateCartAfterPromo, decremented with a
     * floor of zero on each verification event, and reset by init. While it is above zero the
     * total is not redrawn and verification answers are ignored. For example, two quick
     * verifications make it 2; the first answer brings it to 1 and is dropped, and the second
     * brings it to 0 and is applied.
     */
    private var pendingPromoCodeRequests = 0
    /**
     * Kept in the same order as the product rows in productsContainer, so index i here is taken to
     * be child i of the container. findPositionByProductId and findViewProductAt rely on that
     * match.
     */
    private var cartItemsAsList: ArrayList<CartItem> = ArrayList()
    /**
     * Product rows keyed by cart item id. updateProductList replaces it with the map it is given,
     * without copying it, and addCartItemView adds single entries.
     */
    private var cartItems: MutableMap<String, CartItem> = HashMap()

    /**
     * Uses the full-width back toolbar, and its back arrow calls the same onBackPressed as the
     * button wired in setupToolbarBackButton.
     */
    override fun setupToolbar() {
        setActivityToolbar(ToolbarType.TOOLBAR_BACK)
        binding
            ?.toolbarCheckout
            ?.setListener(
                object : ToolbarCheckout.Listener {
                    override fun onBackClicked() {
                        onBackPressed()
                    }
                },
            )
    }

    /**
     * The retry budget used by onButtonCheckoutClicked while a product transaction is running. At
     * 250 ms per retry, 20 retries give about 5 seconds of waiting before the error dialog. It is
     * put back to 20 when the wait ends or runs out.
     */
    private var maxTransactionInProgressRetry = 20

    /**
     * Shows the cart and search actions and a back arrow on the shared toolbar, and enables the
     * action bar's up button.
     */
    override fun setupToolbarLbv(toolbarLbv: ToolbarLbv) {
        Timber.d("====> setupToolbarLbv, display home as up")
        toolbarLbv.setCartVisible(true)
        toolbarLbv.setSearchVisible(true)
        toolbarLbv.setNavigationIcon(Drawables.ic_back)

        val actionBar = this.requireAppCompatActivity().supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // _binding is assigned just before binding is read, so the !! sees this fresh inflation.
        // The views inflated here are used by every later binding access until the view is
        // destroyed.
        _binding = FragmentCheckoutBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolved once per fragment instance, because updatePromoCodeButton swaps the tint on
        // every price refresh.
        promoCodeButtonDeleteVariantColorStateList =
            ColorStateList.valueOf(ContextCompat.getColor(requireContext(), Colors.promo_code_delete_background))
        paymentSheetForPayment =
            PaymentSheet(
                this,
                ::onPaymentSheetResultForPayment,
            )
    }

    /**
     * Everything here is tied to viewLifecycleOwner, so the observers go away with the view and
     * are added again when a new view is created, for example after returning from another screen.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        Timber.d(" =======> onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        // Puts the saved promo code and discount back into PromoCodeRepository before any observer
        // runs. Bundle.getDouble gives 0.0 for a missing key, so a bundle without a discount reads
        // as no discount.
        if (savedInstanceState != null) {
            setPromoCode(savedInstanceState.getString("codePromo"))
            setPromoDiscount(savedInstanceState.getDouble("codePromoDiscount"))
        }

        // init shipping time view model
        shippingTimeViewModel = ViewModelProvider(this).get(ShippingTimeViewModel::class.java)
        // Both are scoped to the fragment, unlike the view models below, which are shared with
        // other fragments of the same activity.
        creditCardsViewModel = ViewModelProvider(this).get(CreditCardViewModel::class.java)

        // init view models from the activity
        (activity as? BaseActivity)?.let {
            // Stores the current path for analytics and fetches the activity-scoped view models.
            // checkoutViewModel is read below, outside this block, so the fragment must be hosted
            // by a BaseActivity.
            AnalyticsTracker.saveCurrentPathForAnalytics(LeadType.CART, it)
            authViewModel = ViewModelProvider(it).get(AuthViewModel::class.java)
            cartViewModel = ViewModelProvider(it).get(CartViewModel::class.java)
            checkoutViewModel = ViewModelProvider(it).get(CheckoutViewModel::class.java)
            checkoutSettingsViewModel = ViewModelProvider(it).get(CheckoutSettingsViewModel::class.java)
            // Each handler receives the fragment explicitly and works through that reference.
            // Events are delivered on the main thread, so the handlers may touch views directly.
            cartViewModel.cartRefreshEvent.observe(viewLifecycleOwner) { event ->
                onCartRefreshEvent(this@CheckoutFragment, event)
            }
            cartViewModel.cartItemQuantityEvent.observe(viewLifecycleOwner) { event ->
                onCartItemQuantityEvent(this@CheckoutFragment, event)
            }
            cartViewModel.cartMessageEvent.observe(viewLifecycleOwner) { event ->
                onCartMessageEvent(this@CheckoutFragment, event)
            }
            cartViewModel.cartFetchedEvent.observe(viewLifecycleOwner) { event ->
                onCartFetchedEvent(this@CheckoutFragment, event)
            }
            // Kept apart from cartFetchedEvent so that only fetches started by the checkout button
            // lead, through the stock check, to processCheckout.
            cartViewModel.cartFetchedBeforeCheckoutEvent.observe(viewLifecycleOwner) { event ->
                cartFetchedEventBeforeCheckout(this@CheckoutFragment, event)
            }
            cartViewModel.promoCodeVerificationEvent.observe(viewLifecycleOwner) { event ->
                onPromoCodeVerificationEvent(this@CheckoutFragment, event)
            }

            // Must run inside this block because the opt-in controller needs authViewModel, which
            // is assigned only here.
            setupAuthSwitch()
        }
        // A credit card event triggers a refetch of the cards. It sits outside the activity block
        // because creditCardsViewModel is fragment-scoped.
        creditCardsViewModel.creditCardsEvent.observe(viewLifecycleOwner) { event ->
            onCreditCardsEvent(this@CheckoutFragment, event)
        }
        checkoutViewModel.addresses.observe(viewLifecycleOwner) {
            onAddressesChanged(this@CheckoutFragment, it)
        }
        checkoutViewModel.selectedAddressEvent.observe(viewLifecycleOwner) {
            onSelectedAddressChanged(this@CheckoutFragment, it)
        }
        checkoutViewModel.selectedCreditCardEvent.observe(viewLifecycleOwner) {
            onSelectedCreditCardChanged(this@CheckoutFragment, it)
        }
        checkoutViewModel.paymentResultEvent.observe(viewLifecycleOwner) {
            onPaymentResultEvent(this@CheckoutFragment, it)
        }
        checkoutViewModel.paymentErrorEvent.observe(viewLifecycleOwner) {
            onPaymentErrorEvent(this@CheckoutFragment, it)
        }
        checkoutViewModel.paygreenPaymentEvent.observe(viewLifecycleOwner) {
            onTriggerPaygreenPaymentEvent(this@CheckoutFragment, it)
        }
        shippingTimeViewModel.shippingTimeEvent.observe(viewLifecycleOwner) {
            onShippingTimeEvent(this@CheckoutFragment, it)
        }

        // The page is tracked only for a known member. trackViewCart runs for guests as well.
        MemberRepository.getMember()?.let { AnalyticsTracker.trackPageCart(it) }

        AnalyticsTracker.trackViewCart()
    }

    /**
     * Building the controller wires the opt-in switch to authViewModel; this fragment keeps no
     * reference to it.
     */
    private fun setupAuthSwitch() {
        OptinSwitchController(binding?.switchOptin, authViewModel, this, requireContext())
    }

    /**
     * Rebuilds the product rows from LocalCart after a fetch, refreshes prices and shipping slots,
     * and then either resumes a pending payment result or re-evaluates the checkout state.
     */
    private fun onCartFetched() {
        Timber.d(" =====> onCartFetched")
        // isVisible is false while the fragment is hidden or detached, so a fetch answered in that
        // state does not rebuild rows that would be wiped on the next resume.
        if (context == null || !isVisible) return
        // The container is cleared before updateProductList appends, because that method only adds
        // rows; without this the rows would appear twice.
        clearCartItemViews()
        refreshDisplayedPrices(isVerifyCodePromo = false)
        // With an empty cart no rows are added, and refreshDisplayedPrices above has already shown
        // the empty-cart view.
        if (LocalCart.getItemCount() > 0) {
            updateProductList(LocalCart.getCartItems())
        }

        // Slots depend on the selected address and on the cart, so they are fetched again after
        // each cart fetch.
        refetchShippingTimes()

        // Cash and the tranquility option cannot be combined; setupTranquilityListener enforces
        // the same rule when the switch is toggled.
        if (PaymentRepository.getPaymentMethod() == "cash" && binding?.switchTranquility?.isChecked == true) {
            binding?.switchTranquility?.isChecked = false
        }

        // handleReturningFrom3DSecure is called first so that a stored payment result is consumed
        // and handled. When it returns true, the || skips the transaction check. Either way the
        // progress is hidden.
        if (handleReturningFrom3DSecure() || LocalCart.isPaymentTransactionInProgress()) {
            Timber.d("=====> Returning From 3DSecure")
            hideProgress()
        } else {
            Timber.d("=====> not handleReturningFrom3DSecure")
            hideProgress()
            setCheckoutIsAllowed()
        }
    }

    /**
     * Returns this so calls can be chained, as in
     * clearCartItemViews().showProgress().
     */
    private fun clearCartItemViews(): CheckoutFragment {
        binding?.productsContainer?.removeAllViews()
        return this
    }

    /**
     * Ustensil items get no row; they only update the ustensil switch section. Any other item gets
     * a one-item adapter, its row is appended to productsContainer, and it is recorded in both
     * cartItems and cartItemsAsList so that positions stay aligned with the views.
     */
    private fun addCartItemView(cartItem: CartItem) {
        if (cartItem.isUstensil) {
            updateCartItemQuantityDisplay(cartItem.localQuantity)
        } else {
            val adapterItems: ArrayList<CartItem> = ArrayList()

            adapterItems.add(cartItem)
            // With no activity the adapter is null and the loop below adds no view, but the item
            // is still recorded in the two collections.
            val cartItemAdapter = activity?.let { CartItemAdapter(it, adapterItems, this) }

            val layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )

            // add margins to layoutParams
            layoutParams.setMargins(0, 0, 0, 30)
            // The bottom margin of 30 is in pixels, because setMargins takes pixel values.
            var view: View?

            for (i in 0 until (cartItemAdapter?.count ?: 0)) {
                // A null convertView makes the adapter build a new row. The container is passed as
                // the parent so the row's layout parameters resolve against it.
                view = binding?.let { checkoutBinding -> cartItemAdapter?.getView(i, null, checkoutBinding.productsContainer) }
                view?.layoutParams = layoutParams
                binding?.productsContainer?.addView(view)
            }

            // The append must follow the addView above so that the list index matches the child
            // index in the container.
            cartItems[cartItem.id] = cartItem
            cartItemsAsList.add(cartItem)
        }
    }

    /**
     * Items whose product is null are kept, because `!= true` treats a null isUstensil as not
     * ustensil.
     */
    private fun filterNonUstensilItems(items: Collection<CartItem>): ArrayList<CartItem> =
        ArrayList(items.filter { it.product?.isUstensil != true })

    /**
     * Called from init on each resume. The setOn...Listener calls replace whatever an earlier
     * resume set. The promo onboarding card is read again here, so a new member state shows up.
     */
    private fun initListeners() {
        setupAddressButton()
        setupPaymentMethodButtons()
        setupShippingTimeButton()
        setupCheckoutButton()
        setupGiftMessage()
        setupTranquilityListener()
        setupPromoCodeButton()
        setupPromoCodeTextWatcher()
        setupPromoCodeOnboarding()
        setupClearCartButton()
        setupToolbarBackButton()
    }

    private fun setupToolbarBackButton() {
        binding?.toolbarBack?.btnBack?.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Opens the address list from checkout through a safe navigation action.
     */
    private fun setupAddressButton() {
        binding?.selectAddress?.setOnClickListener {
            navigateSafe(
                CheckoutFragmentDirections.actionCheckoutToAddresses(true, true),
            )
        }
    }

    /**
     * A shipping slot can only be chosen after an address, since refetchShippingTimes asks for
     * slots by address id. Without one, a warning dialog is shown instead of navigating.
     */
    private fun setupShippingTimeButton() {
        binding?.selectShippingTime?.setOnClickListener {
            if (AddressRepository.getSelectedAddress() == null) {
                DialogHelper.showMessage(
                    requireContext(),
                    getString(Strings.warning_title),
                    getString(Strings.select_address_first),
                )
            } else {
                navigateSafe(CheckoutFragmentDirections.actionCheckoutToShippingTimes())
            }
        }
    }

    /**
     * Members of the PAYMENT_SHEET type pick a method inside the Stripe sheet at payment time. For
     * them the selector is hidden and the rest is skipped, so the legacy and meal-voucher buttons
     * are left as they are.
     */
    private fun setupPaymentMethodButtons() {
        if (MemberRepository.getMember()?.paymentMethodType == PaymentType.PAYMENT_SHEET) {
            binding?.paymentMethodTitle?.visibility = View.GONE
            binding?.selectPaymentMethod?.visibility = View.GONE
            return
        }
        binding?.paymentMethodTitle?.visibility = View.VISIBLE
        binding?.selectPaymentMethod?.visibility = View.VISIBLE
        binding?.selectPaymentMethod?.setOnClickListener { onOtherPaymentClick() }
        // Legacy payment requires the config switch and no cart payment detail of a non-final
        // subtype; see canPayWithLegacyMethod.
        if (canPayWithLegacyMethod()) {
            binding?.selectLegacyPayment?.visibility = View.VISIBLE
            binding?.selectLegacyPayment?.setOnClickListener {
                navigateSafe(
                    CheckoutFragmentDirections.actionCheckoutToLegacyPayment(),
                )
            }
        } else {
            binding?.selectLegacyPayment?.visibility = View.GONE
        }

        // The meal-voucher row follows the same rule as legacy payment, using its own config
        // switch; its modify and delete buttons are hidden along with it.
        if (canPayWithTrDigital()) {
            binding?.selectTrDigital?.visibility = View.VISIBLE
            binding?.selectTrDigital?.setOnClickListener { onTrDigitalPaymentClick() }
            binding?.btnModifyTrDigital?.setOnClickListener { onModifyPaymentMethodTrDigitalClick() }
            binding?.btnDeleteTrDigital?.setOnClickListener { onDeletePaymentMethodTrDigitalClick() }
        } else {
            binding?.selectTrDigital?.visibility = View.GONE
            binding?.btnModifyTrDigital?.visibility = View.GONE
            binding?.btnDeleteTrDigital?.visibility = View.GONE
        }
    }

    private fun setupCheckoutButton() {
        binding?.btnCheckout?.setOnClickListener {
            Timber.d(" ======> btn_cart_checkout onClick")
            onButtonCheckoutClicked()
        }
    }

    /**
     * Turning the switch off drops the saved preference and empties the input. Emptying the input
     * fires GiftMessageWatcher, which then stores an empty string. A blank saved value does not
     * turn the switch on at the next setup.
     */
    private fun setupGiftMessage() {
        binding?.switchGiftMessage?.setOnCheckedChangeListener { _, isChecked ->
            binding?.giftMessageInput.setVisible(isChecked)
            if (!isChecked) {
                PreferencesHelper.remove("option_gift_message")
                binding?.giftMessageInput?.setText("")
            }
        }

        // restore saved gift message
        val cachedGiftMessage =
            PreferencesHelper.getString(
                "option_gift_message",
                "",
            )
        // Restores the message typed before, so it survives leaving and reopening checkout until
        // onCheckoutSuccess removes the preference.
        binding?.giftMessageInput?.setText(cachedGiftMessage)
        // Setting isChecked fires the listener set above, which makes the input visible.
        if (cachedGiftMessage.isNotBlank()) {
            binding?.switchGiftMessage?.isChecked = true
        }

        // Every edit of the input is written straight to preferences through this watcher.
        binding?.giftMessageInput?.addTextChangedListener(GiftMessageWatcher())
    }

    // Keeps the typed gift message in the preferences
    private class GiftMessageWatcher : TextWatcher {
        /**
         * Writes the full text on every change, so the preference always holds the latest input.
         * The class is not inner, so it keeps no reference to the fragment.
         */
        override fun afterTextChanged(s: Editable?) {
            PreferencesHelper.edit { it.putString("option_gift_message", s?.toString()) }
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int,
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int,
        ) {
        }
    }

    /**
     * Runs on setup and again after each shipping slot event, since whether the option is allowed
     * depends on the selected slot. While the switch is hidden, isTranquilitySwitchChecked reads
     * false whatever its checked state.
     */
    private fun setupTranquilityListener() {
        Timber.d(
            " ====> setSwitchTranquilityListener shippingTimeViewModel.isTranquilityAllowed() = ${shippingTimeViewModel.isTranquilityAllowed()}",
        )
        if (shippingTimeViewModel.isTranquilityAllowed()) {
            binding?.switchTranquility?.visibility = View.VISIBLE
            binding?.switchTranquility?.setOnCheckedChangeListener { buttonView, isChecked ->
                Timber.d(" ====> onCheckedChanged isChecked = $isChecked")
                // Turning the option on while cash is the payment method is undone at once and
                // explained in a dialog, so the switch never stays checked with cash.
                if (PaymentRepository.getPaymentMethod() == "cash" && isChecked) {
                    buttonView.isChecked = false
                    DialogHelper.showMessage(
                        requireContext(),
                        getString(Strings.warning_title),
                        getString(Strings.tranquility_cash_not_allowed),
                    )
                }
            }
        } else {
            binding?.switchTranquility?.visibility = View.GONE
        }
    }

    /**
     * One button does both jobs. With a code applied (non-blank code and a discount above zero) it
     * removes the code and redraws; otherwise it sends the typed code for verification.
     */
    private fun setupPromoCodeButton() {
        binding?.btnPromoCode?.setOnClickListener {
            // A code that is stored but has zero discount counts as not applied, so the click
            // sends it for verification again instead of removing it.
            if (hasPromoCodeApplied()) {
                resetPromoCode()
                refreshDisplayedPrices(false)
            } else {
                updateCartAfterPromo()
            }
        }
    }

    private fun setupPromoCodeTextWatcher() {
        binding?.promoCodeInput?.addTextChangedListener(
            object : TextWatcher {
                // The button is enabled only for non-blank input, and any edit hides the error.
                // updatePromoCodeInput's setText also fires this, which is why error display has
                // to come after a redraw.
                override fun afterTextChanged(s: Editable) {
                    Timber.d(" =======> CodePromo afterTextChanged")
                    binding?.btnPromoCode?.isEnabled =
                        s.toString().isNotBlank()
                    togglePromoCodeError(isEnabled = false)
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }
            },
        )
    }

    /**
     * The card shows the member's next promo code when getNextPromoCode returns one and is hidden
     * otherwise. Guests get no listener at all.
     */
    private fun setupPromoCodeOnboarding() {
        val member = MemberRepository.getMember()
        if (member == null) {
            binding?.onboardingPromoCode?.visibility = View.GONE
            return
        }
        val nextPromoCode = member.getNextPromoCode()
        if (nextPromoCode == null) {
            binding?.onboardingPromoCode?.visibility = View.GONE
        } else {
            binding?.onboardingPromoCode?.setData(nextPromoCode)
            binding?.onboardingPromoCode?.visibility = View.VISIBLE
        }

        // The listener is set even when the card is hidden. It captures this member, read at setup
        // time.
        binding?.onboardingPromoCode?.setListener(
            object : OnboardingPromoCodeView.Listener {
                override fun onPromoCodeClicked() {
                    onPromoActionCardClicked(member)
                }
            },
        )
    }

    /**
     * Clearing goes through the view model; the resulting cart events redraw the screen.
     */
    private fun setupClearCartButton() {
        binding?.btnClearCart?.setOnClickListener {
            cartViewModel.clearCart()
        }
    }

    /**
     * Shows the minimum-amount warning when a slot is selected and the subtotal is under its
     * paidShippingFrom. For example, with a subtotal of 25.40 and paidShippingFrom of 30, the
     * warning shows the formatted 30.
     */
    private fun updateShippingFeeWarning() {
        val shippingTime = shippingTimeViewModel.selectedShippingTime
        val isAmountWarningVisible =
            shippingTime != null && LocalCart.getSubtotal().toDouble() < shippingTime.paidShippingFrom
        binding?.shippingFeeWarning.setVisible(isAmountWarningVisible)
        if (isAmountWarningVisible) {
            // The !! holds because isAmountWarningVisible is true only when shippingTime is
            // non-null.
            binding?.shippingFeeWarning?.text =
                getString(Strings.cart_minimum_amount, shippingTime!!.paidShippingFrom.toFormattedPrice())
        }
    }

    // Refreshes the displayed prices, or only asks for a promo code verification when requested
    private fun refreshDisplayedPrices(isVerifyCodePromo: Boolean) {
        // When verification is asked for but no code is stored, the method does not return early
        // and falls through to the full redraw below. On the verification path, the redraw comes
        // later, when onPromoCodeVerificationEvent calls this with false.
        Timber.d(
            " =======> refreshDisplayedPrices verifyPromoCode=$isVerifyCodePromo nbVerifCodePendingReq=$pendingPromoCodeRequests",
        )
        // Each request raises the count before it is sent, so an answer cannot arrive while the
        // count still says nothing is pending.
        if (isVerifyCodePromo && !getPromoCode().isNullOrBlank()) {
            pendingPromoCodeRequests++
            getPromoCode()?.uppercase()?.let { codePromo ->
                cartViewModel.verifyPromoCode(codePromo)
            }
            return
        }
        // A discount with no code is a leftover state, so both are cleared before anything is
        // drawn.
        if (getPromoCode().isNullOrBlank() && getPromoDiscount() > 0.0) {
            resetPromoCode()
        }
        val isCartEmpty = LocalCart.getItemCount() == 0
        // An empty cart drops any promo code as well.
        if (isCartEmpty) {
            resetPromoCode()
        }
        binding?.btnClearCart?.visibility = if (isCartEmpty) View.GONE else View.VISIBLE
        // The order matters: the promo state above is settled before the button, input, subtotal,
        // discount lines, total and warning are drawn from it.
        clearPaymentDetailsPlaceholder()
        binding?.emptyCart.setVisible(isCartEmpty)
        updatePromoCodeButton()
        updatePromoCodeInput()
        updateCartSubtotal()
        updateDiscountVisibility()
        updateDiscountDisplay()
        updateSummaryAndCheckoutButton()
        updateShippingFeeWarning()
        updateOtherPaymentDetails()
    }

    // Only logs the checkout preconditions
    private fun setCheckoutIsAllowed(isAllowed: Boolean = true) {
        Timber.d(" =======> setCheckoutIsAllowed $isAllowed")
        val noopInProgress = !LocalCart.isFetchingCart() && !LocalCart.isUpdatingCart()
        val hasCartItems = LocalCart.getItems().isNotEmpty()
        Timber.d(" =======> noopInProgress $noopInProgress")
        Timber.d(" =======> hasCartItems $hasCartItems")
        Timber.d(" =======> isValidCartTotal ${isValidCartTotal()}")
        Timber.d(" =======> selectedAddress ${checkoutViewModel.selectedAddress != null}")
        Timber.d(" =======> selectedCreditCard ${checkoutViewModel.selectedCreditCard != null}")
        Timber.d(" =======> getSelectedShippingTime ${shippingTimeViewModel.selectedShippingTime != null}")
        Timber.d(" =======> !LocalCart.isPaymentTransactionInProgress ${!LocalCart.isPaymentTransactionInProgress()}")
        if (isAllowed && noopInProgress &&
            checkoutViewModel.selectedAddress != null &&
            checkoutViewModel.selectedCreditCard != null
        ) {
            val shippingTime = shippingTimeViewModel.selectedShippingTime
            if (shippingTime != null && shippingTime.isValid && LocalCart.getItems().isNotEmpty() && isValidCartTotal()) {
                LocalCart.isPaymentTransactionInProgress()
            }
        }
    }

    /**
     * False when the switch is not visible or there is no view, so a hidden gift switch never asks
     * for a message or adds one to the payment body.
     */
    private val isGiftMessageChecked: Boolean
        get() = binding?.switchGiftMessage?.visibility == View.VISIBLE && binding?.switchGiftMessage?.isChecked ?: false

    private val isTranquilitySwitchChecked: Boolean
        get() = binding?.switchTranquility?.visibility == View.VISIBLE && binding?.switchTranquility?.isChecked ?: false

    private fun hideUstensilSection() {
        Timber.d("====> paymentDetails hideUstensilSection")
        binding?.ustensilSection?.visibility = View.GONE
    }

    private fun clearPaymentDetailsPlaceholder() {}

    private fun updateOtherPaymentDetails() {
        Timber.d("====> paymentDetails updateOtherPaymentDetails")
    }

    /**
     * hasBeenConsumed is only checked, not set, so a new view observing the same event handles it
     * again. The slot is read from the view model, not from the event content.
     */
    private fun onShippingTimeEvent(
        fragment: CheckoutFragment,
        event: Event<*>,
    ) {
        if (event.hasBeenConsumed()) {
            return
        }
        // With no slot selected, only the fee warning below is updated, and that hides it.
        val shippingTime = fragment.shippingTimeViewModel.selectedShippingTime

        shippingTime?.let {
            fragment.binding?.selectShippingTime?.setText1(shippingTime.text)
            fragment.updateShippingTimeDisplay(shippingTime)
            fragment.refreshCashPaymentIfNotAllowed(shippingTime)
            fragment.updateSummaryAndCheckoutButton()
            fragment.setupTranquilityListener()
            fragment.setCheckoutIsAllowed()
        }

        // Runs with or without a slot, so the warning is hidden when the slot is cleared.
        fragment.updateShippingFeeWarning()
    }

    /**
     * When the new slot does not accept cash, the payment label is redrawn;
     * displaySelectedPaymentMethod then shows the card or the prompt. The stored payment method is
     * not changed here.
     */
    private fun refreshCashPaymentIfNotAllowed(shippingTime: ShippingTime) {
        if (PaymentRepository.getPaymentMethod() != "cash") {
            return
        }
        if (!shippingTime.isCashAllowed) {
            displaySelectedPaymentMethod()
        }
    }

    /**
     * Example: the config lists subtype X as non-final and the cart holds a payment detail of
     * subtype X; the result is false even when legacy payment is enabled.
     */
    private fun canPayWithLegacyMethod(): Boolean {
        val nonFinalSubTypes =
            ConfigRepository.getNonFinalPaymentDetailTypes().map {
                it.subType
            }
        val hasAlreadyStartedPaymentWithNonFinalMethod =
            LocalCart.getPaymentDetails().any { nonFinalSubTypes.contains(it.subType) }
        return ConfigRepository.isLegacyPaymentEnabled() && !hasAlreadyStartedPaymentWithNonFinalMethod
    }

    /**
     * Same rule as canPayWithLegacyMethod, checked against the meal-voucher config switch, with
     * the subtypes logged along the way.
     */
    private fun canPayWithTrDigital(): Boolean {
        val nonFinalSubTypes =
            ConfigRepository.getNonFinalPaymentDetailTypes().map {
                it.subType
            }

        Timber.d("====> canPayWithTrDigital nonFinalPaymentTypes=$nonFinalSubTypes")

        LocalCart.getPaymentDetails().forEach {
            Timber.d("====> canPayWithTrDigital LocalCart.paymentDetail=${it.subType}")
        }

        val hasAlreadyStartedPaymentWithNonFinalMethod =
            LocalCart.getPaymentDetails().any { nonFinalSubTypes.contains(it.subType) }

        Timber.d("====> canPayWithTrDigital hasAlreadyStartedPaymentWithNonFinalMethod=$hasAlreadyStartedPaymentWithNonFinalMethod")

        return ConfigRepository.isPaymentTrDigitalAllowed() && !hasAlreadyStartedPaymentWithNonFinalMethod
    }

    /**
     * A null list is ignored. Otherwise the label is redrawn from AddressRepository, not from the
     * list passed in.
     */
    private fun onAddressesChanged(
        fragment: CheckoutFragment,
        addresses: List<Address>?,
    ) {
        if (addresses != null) {
            Timber.d("===> EVENT addresses size = ${addresses.size}")
            fragment.updateDeliveryAddressLabel()
        }
    }

    /**
     * A new address can change what the label shows and whether checkout can go ahead.
     */
    private fun onSelectedAddressChanged(
        fragment: CheckoutFragment,
        address: Address?,
    ) {
        Timber.d("===> EVENT selectedAddress = $address")
        fragment.updateDeliveryAddressLabel()
        fragment.setCheckoutIsAllowed()
    }

    /**
     * getContentIfNotHandled consumes the message, so each cart message is shown once even after
     * the view is recreated.
     */
    private fun onCartMessageEvent(
        fragment: CheckoutFragment,
        event: MessageEvent<*>,
    ) {
        val cartMessage = event.getContentIfNotHandled() as CartMessages.Message?
        cartMessage?.let {
            // The cart changed on the server side, so the promo code is verified again before the
            // dialog opens.
            fragment.refreshDisplayedPrices(true)
            // show a message to user
            DialogHelper.showMessage(
                fragment.requireContext(),
                fragment.getString(Strings.cart_message_title),
                it.text,
            )
            fragment.hideProgress()
        }
    }

    private fun onSelectedCreditCardChanged(
        fragment: CheckoutFragment,
        creditCard: CreditCard?,
    ) {
        Timber.d("===> EVENT selectedCreditCard = $creditCard")
        fragment.displaySelectedPaymentMethod()
        fragment.setCheckoutIsAllowed()
    }

    /**
     * A true value is the signal to fetch the card list again. Because the event is consumed, a
     * recreated view does not refetch.
     */
    private fun onCreditCardsEvent(
        fragment: CheckoutFragment,
        event: Event<*>,
    ) {
        val creditCardsEvent = event.getContentIfNotConsumed() as Boolean?
        creditCardsEvent?.let {
            fragment.creditCardsViewModel.fetchCreditCards()
        }
    }

    /**
     * peekContent does not consume the event, so a recreated view applies the last quantity change
     * again. The cast throws if the content is not a CartItemQuantityEvent.
     */
    private fun onCartItemQuantityEvent(
        fragment: CheckoutFragment,
        event: Event<*>,
    ) {
        // The rows are updated in place, then the promo is verified again and the slots refetched,
        // since both depend on cart content.
        val content = event.peekContent() as CartItemQuantityEvent
        fragment.updateCartItemQuantity(content.productId, content.quantity)
        fragment.refreshDisplayedPrices(true)
        fragment.refetchShippingTimes()
        fragment.setCheckoutIsAllowed()
    }

    /**
     * Any cart refresh leads to a new promo verification and a new checkout state.
     */
    private fun onCartRefreshEvent(
        fragment: CheckoutFragment,
        event: Event<*>,
    ) {
        event.peekContent() as Boolean
        fragment.refreshDisplayedPrices(true)
        fragment.setCheckoutIsAllowed()
    }

    /**
     * The event is consumed, so onCartFetched runs once for each fetch.
     */
    private fun onCartFetchedEvent(
        fragment: CheckoutFragment,
        event: Event<*>,
    ) {
        Timber.d("=====> EVENT cartFetchedEvent it.getContentIfNotConsumed()")
        val cartFetchedEvent = event.getContentIfNotConsumed() as CartFetched?
        cartFetchedEvent?.let {
            fragment.onCartFetched()
        }
    }

    /**
     * Only the first element of the pair is read, as the before-checkout flag that decides whether
     * a valid stock check goes on to payment.
     */
    private fun cartFetchedEventBeforeCheckout(
        fragment: CheckoutFragment,
        event: Event<*>,
    ) {
        Timber.d("=====> EVENT cartFetchedEventBeforeCheckout")
        val cartFetchedEvent = event.getContentIfNotConsumed() as Pair<*, *>?
        cartFetchedEvent?.let {
            fragment.checkCartStockIsValid(it.first as Boolean)
        }
    }

    /**
     * The event content is not read here. handleReturningFrom3DSecure reads the view model's
     * current value and consumes it, so the first of this handler and onCartFetched to run gets
     * it, and the other finds nothing.
     */
    private fun onPaymentResultEvent(
        fragment: CheckoutFragment,
        event: Event<*>,
    ) {
        Timber.d(" =======> EVENT onPaymentResultEvent")
        fragment.handleReturningFrom3DSecure()
    }

    /**
     * The progress is hidden even when the message was already consumed, so the screen never stays
     * stuck loading.
     */
    private fun onPaymentErrorEvent(
        fragment: CheckoutFragment,
        event: Event<*>,
    ) {
        Timber.d(" =======> EVENT onPaymentErrorEvent")
        fragment.hideProgress()
        val content = event.getContentIfNotConsumed() as String?
        content?.let {
            fragment.onCheckoutError(it)
        }
    }

    /**
     * Applies a promo verification answer, but only the answer to the newest request and only when
     * it matches the code still stored.
     */
    private fun onPromoCodeVerificationEvent(
        fragment: CheckoutFragment,
        event: Event<*>,
    ) {
        Timber.d("===> EVENT PromoCodeVerificationEvent")
        // The cast yields null for consumed content, so each answer is handled at most once.
        val content = event.getContentIfNotConsumed() as PromoCodeVerification?
        content?.let {
            // decrement pending requests
            fragment.pendingPromoCodeRequests = Math.max(0, fragment.pendingPromoCodeRequests - 1)
            Timber.d("===> nbVerifCodePendingReq=${fragment.pendingPromoCodeRequests}")
            // Newer requests are still pending, so this older answer is dropped and the newest one
            // will decide.
            if (fragment.pendingPromoCodeRequests > 0) {
                Timber.d("===> PromoCodeVerificationEvent, do nothing because has more recent request in progress")
            } else {
                // compare promo code verified to last promo code applied
                if (getPromoCode().equals(content.code, ignoreCase = true)) {
                    // Codes are sent uppercased, so the match with the stored code ignores case.
                    // An invalid answer is applied as a zero discount.
                    val discount: Double = if (content.isValid) content.discount else 0.0
                    setPromoDiscount(discount)
                    fragment.refreshDisplayedPrices(false)
                    fragment.setCheckoutIsAllowed()
                    // The error must come after the redraw above: refreshDisplayedPrices rewrites
                    // the input text, and the promo text watcher hides the error on any text
                    // change.
                    if (!content.isValid) {
                        setPromoCode("")
                        fragment.togglePromoCodeError(isEnabled = true, errorMsg = content.errorMessage)
                    } else {
                        // A valid code with no discount is either under its minimum amount or only
                        // has a description. Example: minimumAmount 40 and subtotal 32 show the
                        // minimum error with the formatted 40.
                        if (content.discount == 0.0) {
                            if (content.minimumAmount > 0.0 && LocalCart.getSubtotal().toDouble() < content.minimumAmount) {
                                val errorMsg =
                                    String.format(
                                        fragment.getString(Strings.promo_code_minimum_amount),
                                        content.minimumAmount.toFormattedPrice(),
                                    )
                                fragment.togglePromoCodeError(isEnabled = true, errorMsg = errorMsg)
                            } else if (!content.description.isNullOrBlank()) {
                                fragment.showPromoCodeDescription(content.description)
                            }
                        } else { // valid promo code
                            // A real discount changes server totals, so the cart is refetched and
                            // checked. The progress shows first: the answer may come before
                            // fetchCart returns.
                            fragment.showProgress()
                            fragment.fetchCart(true, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a paygreen status to the next step. A pending status starts a checkout with that
     * provider subtype. Success finishes with the order id stored by confirmPaymentUrlResult.
     * Failure shows the checkout error. Any other status does nothing.
     */
    private fun onTriggerPaygreenPaymentEvent(
        fragment: CheckoutFragment,
        event: Event<*>,
    ) {
        Timber.d(" =======> EVENT triggerPaymentByPaygreenEvent")
        // The value is set back to Event(null) right after reading, so a recreated view observing
        // this LiveData does not start the same payment again.
        val status = event.getContentIfNotConsumed() as PaygreenPaymentStatus?
        status?.let {
            // reset event
            fragment.checkoutViewModel.paygreenPaymentEvent.value = Event(null)
            when (it) {
                PaygreenPaymentStatus.PAYGREEN_BIMPLY_PAYMENT_PENDING ->
                    fragment.processCheckout(PaygreenSubType.BIMPLY.toString())

                PaygreenPaymentStatus.PAYGREEN_RESTOFLASH_PAYMENT_PENDING ->
                    fragment.processCheckout(PaygreenSubType.RESTOFLASH.toString())

                PaygreenPaymentStatus.PAYGREEN_UP_PAYMENT_PENDING ->
                    fragment.processCheckout(PaygreenSubType.UP.toString())

                PaygreenPaymentStatus.PAYGREEN_SWILE_PAYMENT_PENDING ->
                    fragment.processCheckout(PaygreenSubType.SWILE.toString())

                PaygreenPaymentStatus.PAYGREEN_SODEXO_PAYMENT_PENDING ->
                    fragment.processCheckout(PaygreenSubType.SODEXO.toString())

                // processingOrderId was stored when the payment URL came back, so it names the
                // order being paid here.
                PaygreenPaymentStatus.PAYGREEN_PAYMENT_SUCCESS ->
                    fragment.onCheckoutSuccess(fragment.checkoutViewModel.processingOrderId)

                PaygreenPaymentStatus.PAYGREEN_PAYMENT_FAIL ->
                    fragment.onCheckoutError("Payment failed. status=$it")

                else -> {}
            }
        }
    }

    /**
     * CheckoutScreenState is true between resume and pause, which lets other code tell that
     * checkout is on screen.
     */
    override fun onResume() {
        super.onResume()
        CheckoutScreenState.setVisible(true)
        // Only logged-in members fetch. The old item views are cleared and the progress shown
        // before it starts: a quick answer can be shown before fetchCart returns.
        if (MemberRepository.isLoggedIn()) {
            // clearCartItemViews returns the fragment, so showProgress chains on it. The rows come
            // back from onCartFetched once the fetch answers.
            clearCartItemViews().showProgress()
            fetchCart(
                checkCartIsValid = true,
                isBeforeCheckout = false,
            )
        }
        (activity as? MainActivity)?.onCheckoutResumed()

        // init runs for guests as well but returns at once for them, so the content stays as the
        // layout defines it.
        init()
    }

    /**
     * Marks checkout as off screen; onResume sets it back.
     */
    override fun onPause() {
        super.onPause()
        CheckoutScreenState.setVisible(false)
    }

    /**
     * Both flags are passed unchanged to the view model. Returns this so calls can chain. With the
     * defaults, the fetch neither checks stock nor leads to payment.
     */
    private fun fetchCart(
        checkCartIsValid: Boolean = false,
        isBeforeCheckout: Boolean = false,
    ): CheckoutFragment {
        Timber.d("===> fetchCart checkCartIsValid=$checkCartIsValid isBeforeCheckout=$isBeforeCheckout")
        cartViewModel.fetchCart(
            checkCartIsValid,
            isBeforeCheckout,
        )
        return this
    }

    /**
     * Retries while a product transaction is in progress,
     * else verifies the required info and refetches the cart before checkout
     */
    private fun onButtonCheckoutClicked() {
        Timber.d(" ======> onButtonCheckoutClicked")
        if (LocalCart.hasProductTransactionInProgress()) {
            Timber.d(" ======> hasProductTransactionInProgress, wait 250ms and retry")
            // The budget is spent: it is put back for the next click, the progress is hidden, and
            // a connection error dialog is shown. Example: after 20 retries about 5 seconds have
            // passed and the next check lands here.
            if (maxTransactionInProgressRetry <= 0) {
                Timber.d(" ======> maxTransactionInProgressRetry <= 0")
                maxTransactionInProgressRetry = 20
                hideProgress()
                // show a massege to user
                DialogHelper.showMessage(
                    requireContext(),
                    "Erreur !",
                    "Une erreur est survenue. " +
                        "Veuillez vérifier votre connexion internet et ré-essayer.",
                )
                return
            }
            showProgress()
            // The retry is posted on the main looper, so it runs on the UI thread after 250 ms;
            // meanwhile the progress shows.
            Handler(Looper.getMainLooper()).postDelayed({
                retry()
            }, 250L)
            return
        }
        // The wait is over: the next one gets the whole budget again.
        maxTransactionInProgressRetry = 20
        // A true result means a dialog was shown and checkout stops here. The dialog flow may
        // restart it through showAskMemberInfoDialog, which calls this method again.
        if (!hasMissingInfo()) {
            showProgress()
            fetchCart(true, true)
        } else {
            Timber.d("=====> has missing info = TRUE")
        }
    }

    /**
     * Uses one unit of the budget and runs the click path again.
     */
    private fun retry() {
        Timber.d(" ======> retry")
        maxTransactionInProgressRetry--
        onButtonCheckoutClicked()
    }

    // Verify required info
    private fun hasMissingInfo(isBeforeTrDigitalSelection: Boolean = false): Boolean {
        // Returns true when checkout must stop. Hard errors come first, gathered into one dialog.
        // Then, once per session, the shipping slot is confirmed when its selector is off screen.
        // Then, for meal vouchers, the profile must be complete. Finally, the cart minimum is
        // checked. Example: no address and an empty gift message give a dialog with two lines.
        Timber.d("=====> hasMissingInfo isBeforeTrDigitalSelection=$isBeforeTrDigitalSelection")

        val giftMessage = binding?.giftMessageInput?.text?.toString()
        val selectedAddress = AddressRepository.getSelectedAddress()

        // trimIndent strips the indent and the blank first and last lines of each block, leaving
        // one "- message" line followed by a line break, so the entries stack in the dialog.
        var errors = ""
        if (selectedAddress == null) {
            errors +=
                """
                - ${getString(Strings.missing_address)}

                """.trimIndent()
        }
        val selectedShippingTime = ShippingTimeRepository.getSelectedShippingTime()
        // A missing slot is not an error here; only a selected slot that isDeliverable rejects is.
        if (selectedShippingTime != null && !selectedShippingTime.isDeliverable()) {
            errors +=
                """
                - ${getString(Strings.missing_shipping_time)}

                """.trimIndent()
        }
        if (isGiftMessageChecked && giftMessage.isNullOrBlank()) {
            errors +=
                """
                - ${getString(Strings.missing_gift_message)}

                """.trimIndent()
        }
        // Any hard error stops checkout at once, before the session confirmation and the minimum
        // check.
        if (errors.isNotEmpty()) {
            DialogHelper.showMessage(
                requireContext(),
                getString(Strings.missing_info_title),
                errors,
            )
            return true
        }

        Timber.d("=====> Session.hasSelectedHisShippingTime=${Session.hasSelectedHisShippingTime}")
        // The confirmation is skipped when the slot selector is visible in the scroll view, on the
        // view that the member can already see it. Accepting the dialog sets the session flag and
        // continues with the member info dialog.
        if (!Session.hasSelectedHisShippingTime) {
            val scrollView = binding?.scrollView
            if (scrollView == null || !scrollView.isChildVisible(binding?.selectShippingTime)) {
                Timber.d("====> showConfirmShippingAddressDialog")
                context?.let {
                    DialogHelper.showConfirmation(
                        it,
                        "Vous avez choisi de vous faire livrer:\n\n - ${binding?.selectShippingTime?.text1}",
                    ) { Session.hasSelectedHisShippingTime = true; showAskMemberInfoDialog(isBeforeTrDigitalSelection) }
                }
                return true
            }
        }
        // On the meal-voucher path a complete profile lets it through without the cart minimum
        // check; otherwise the member info dialog opens, and its save navigates to the payment
        // methods.
        if (isBeforeTrDigitalSelection) {
            val member = MemberRepository.getMember()
            if (member != null && member.isProfilComplete) {
                return false
            }
            showAskMemberInfoDialog(isBeforeTrDigitalSelection)
            return true
        }
        // Returns true only when the cart is under the minimum, which also shows the minimum
        // amount dialog.
        return hasCartMinimumRequiredAmount()
    }

    /**
     * Redraws every section from the stores, wires the listeners, and only then shows the content,
     * so nothing is visible half-built.
     */
    fun init() {
        Timber.d("===> init checkout started..")
        if (!MemberRepository.isLoggedIn()) {
            return
        }
        // Starts from zero on each resume so a count left over from before cannot block
        // updateSummaryAndCheckoutButton.
        pendingPromoCodeRequests = 0
        updateSummaryAndCheckoutButton()
        updateShippingFeeWarning()
        updateDeliveryAddressLabel()
        displaySelectedPaymentMethod()
        updateSelectedPaymentMethodTrDigital()
        updatePromoCodeButtonLabels()
        setupProductQuantitySection()
        updateOtherPaymentDetails()
        // Verifies again when a code is stored, so a saved discount is checked against the current
        // cart before it counts.
        refreshDisplayedPrices(!getPromoCode().isNullOrBlank())

        // setup event listener
        initListeners()
        Timber.d(" ======> init checkout finished..")
        binding?.checkoutContent?.visibility = View.VISIBLE
    }

    /**
     * Cash is shown only when it is the stored method and the selected slot allows it. Otherwise
     * the selected card's label and description are shown, or a prompt when no card is selected.
     */
    private fun displaySelectedPaymentMethod() {
        val selectedCc = checkoutViewModel.selectedCreditCard

        val isCashPayment = PaymentRepository.getPaymentMethod() == "cash" && shippingTimeViewModel.isCashAllowed()

        Timber.d(" =====> displaySelectedPaymentMethod selectedCreditCard=$selectedCc isCashPayment=$isCashPayment")

        if (isCashPayment) {
            binding?.selectPaymentMethod?.setText1(
                Strings.payment_cash,
            )
            binding?.selectPaymentMethod?.setText2(null)
        } else {
            if (selectedCc != null) {
                binding?.selectPaymentMethod?.setText1(
                    CreditCardFormatter.getLabel(selectedCc),
                )
                binding?.selectPaymentMethod?.setText2(
                    CreditCardFormatter.getDescription(selectedCc),
                )
            } else {
                binding?.selectPaymentMethod?.setText1(
                    Strings.select_payment_method,
                )
                binding?.selectPaymentMethod?.setText2(null)
            }
        }
    }

    private fun updatePromoCodeButtonLabels() {}

    /**
     * With no selected address the label falls back to the first saved address, and to the "add
     * address" text when there are none. Only the label changes; the selection stays as it is.
     */
    private fun updateDeliveryAddressLabel() {
        var address = AddressRepository.getSelectedAddress()
        if (address == null) {
            if (AddressRepository.getAddresses().size == 0) {
                binding?.selectAddress?.setText1(
                    Strings.add_delivery_address,
                )
                return
            }
            address = AddressRepository.getAddresses()[0]
        }

        binding?.selectAddress?.setText1(
            address.toString(1),
        )
    }

    /**
     * Rows without a product are ignored. Otherwise one unit is removed, and the rows change later
     * through cartItemQuantityEvent.
     */
    override fun onDecrement(cartItem: CartItem) {
        val product = cartItem.product
        if (product != null) {
            cartViewModel.removeProduct(product, createActionSource(ActionOrigin.CART))
        }
    }

    /**
     * Adds one unit of the row's product; rows without a product are ignored.
     */
    override fun onIncrement(cartItem: CartItem) {
        val product = cartItem.product
        if (product != null) {
            cartViewModel.addProduct(product, createActionSource(ActionOrigin.CART))
        }
    }

    /**
     * Brings the rows in line with a new quantity. Five cases are handled in order: an unknown
     * item with quantity above zero gets a new row; the ustensil product updates its section; a
     * known item with no matching view rebuilds all rows; quantity zero removes the row; otherwise
     * the row's quantity buttons are updated.
     */
    private fun updateCartItemQuantity(
        productId: String,
        qty: Int,
    ) {
        Timber.d("===> updateCartItemQuantity productId = $productId qty = $qty")
        val cartItem = getCartItem(productId)
        // An unknown item with quantity 0 skips this branch and goes on through the removal path,
        // where finding nothing to remove is harmless.
        if (cartItem == null && qty > 0) {
            Timber.d("===> CartItem not found in cart and qty > 0, add it to cart")
            // The row is built from LocalCart's map keyed by product id; when the product is not
            // there, no row is added, but the totals are still redrawn.
            LocalCart.getCartItems()[productId]?.also { cartItemAdded ->
                addCartItemView(cartItemAdded)
            }
            updateSummaryAndCheckoutButton()
            updateShippingFeeWarning()
            binding?.productsContainer?.invalidate()
            return
        }
        // This check comes after the branch above, so a ustensil item not yet in cartItems reaches
        // addCartItemView, which sends it to the ustensil section anyway.
        if (productId == ConfigRepository.getUstensilProductId()) {
            updateCartItemQuantityDisplay(qty)

            return
        }
        val viewPosition = findPositionByProductId(productId)
        // findViewProductAt returns a view only when the child at that index holds the same id, so
        // a list that is out of step with the container yields null here.
        val view = findViewProductAt(productId, viewPosition)

        // A missing view while the item is still in the cart means the list and the container
        // disagree, so all rows are rebuilt.
        if (view == null && qty > 0) {
            Timber.d("===> CartItem VIEW not found in views container, refresh cart item container")
            refreshCartItemViews()
            return
        }

        if (qty == 0) {
            Timber.d("===> Qty = 0, remove product id=$productId viewPos=$viewPosition")
            // remove from list
            cartItems.remove(productId)
            // viewPosition comes from cartItemsAsList itself, so a value of zero or more indexes
            // that list. A value of -1 means the item was not listed.
            if (viewPosition >= 0) {
                try {
                    cartItemsAsList.removeAt(viewPosition)
                } catch (e: ArrayIndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
            if (view != null) {
                Timber.d("===> Remove view for product and refresh cart")
                binding?.productsContainer?.removeView(view)
                binding?.productsContainer?.invalidate()
            }
            return
        } else {
            Timber.d("===> CartItem found in cart, set new quantity")
        }

        // get listeners on quantity buttons
        val vh = view?.tag as? CartItemAdapter.ViewHolder
        // The adapter stores its ViewHolder as the row's tag; the quantity buttons are reached
        // through it.
        val qtyButton = vh?.quantityButtons

        if (view == null || qtyButton == null) {
            Timber.d("===> View quantity not found in cartItemContainer")
            return
        } else {
            qtyButton.setQuantity(qty)
            qtyButton.invalidate()
        }

        binding?.productsContainer?.invalidate()
    }

    /**
     * Rebuilds every row from the values of cartItems, without ustensil items, using the same 30
     * px bottom margin as addCartItemView. cartItemsAsList is not rebuilt here.
     */
    private fun refreshCartItemViews() {
        binding?.productsContainer?.removeAllViews()
        val cartItemAdapter = context?.let { CartItemAdapter(it, filterNonUstensilItems(cartItems.values), this) }

        // add margins to layoutParams
        val layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        layoutParams.setMargins(0, 0, 0, 30)

        var item: View?

        for (i in 0 until (cartItemAdapter?.count ?: 0)) {
            item = binding?.productsContainer?.let { container -> cartItemAdapter?.getView(i, null, container) }
            item?.layoutParams = layoutParams
            binding?.productsContainer?.addView(item)
        }
        binding?.productsContainer?.invalidate()
    }

    private fun refetchShippingTimes(): CheckoutFragment {
        Timber.d("===> refetchShippingTimes")
        // Without a selected address no slots are fetched, and the fragment is returned as is.
        val address = AddressRepository.getSelectedAddress() ?: return this
        // Destructuring takes the first component of Address, which is sent as the address id.
        val (addressId) = address
        shippingTimeViewModel.fetchShippingTimes(addressId.toString())
        return this
    }

    /**
     * Builds the confirmation body and sends it down the path set by the payment type. A non-blank
     * paygreen subtype forces PAYGREEN, and the member's type decides otherwise. A null type,
     * which happens when no member is stored, takes the legacy path.
     */
    fun processCheckout(
        paygreenSubTypeProvider: String? = null,
        paygreenInstrumentId: String? = null,
    ) {
        val isPaymentByTrDigital =
            !paygreenSubTypeProvider.isNullOrBlank()
        Timber.d(
            "======> processCheckout isPaymentByTrDigital=$isPaymentByTrDigital paygreenInstrumentId=$paygreenInstrumentId",
        )
        Timber.d("======> processCheckout paygreenSubTypeProvider=$paygreenSubTypeProvider")
        showPaymentProgress("Traitement en cours...")
        showProgress()
        // Cash comes from the stored method. With cash no card is used, so the card id is -1 and
        // the Stripe method id is null.
        val isCashPayment = PaymentRepository.getPaymentMethod() == "cash"

        Timber.d("====> isCashPayment = $isCashPayment")

        val defaultAddress = AddressRepository.getSelectedAddress()

        Timber.d("====> defaultAddress = $defaultAddress")

        val defaultCb =
            if (isCashPayment) {
                null
            } else {
                PaymentRepository.getDefaultCreditCard()
            }
        Timber.d("====> defaultCb = $defaultCb")

        // Missing ids become -1. Example: an address with id 12 and no card give 12 for both
        // address fields and a card id of null, because takeIf below keeps only ids above zero.
        val defaultAddressId = defaultAddress?.id ?: -1
        val defaultCreditCardId = if (!isCashPayment && defaultCb != null) defaultCb.id else -1

        Timber.d("====> cbId = $defaultCreditCardId")

        Timber.d(" ====> selected shipping time = ${ShippingTimeRepository.getSelectedShippingTime()}")

        try {
            val stripePaymentMethodId =
                if (isCashPayment || defaultCb == null) {
                    null
                } else {
                    defaultCb.paymentMethodId
                }

            val giftMessage = binding?.giftMessageInput?.text?.toString()

            val shippingTime = ShippingTimeRepository.getSelectedShippingTime()
            val paymentType =
                when {
                    isPaymentByTrDigital ->
                        PaymentType.PAYGREEN

                    else ->
                        MemberRepository.getMember()?.paymentMethodType
                }
            LocalCart.getPaymentDetails().any {
                it.subType == PaymentDetailSubType.EDENRED.toString() && it.amount > 0.0
            }
            LocalCart.getPaymentDetails().any {
                it.subType == PaymentDetailSubType.TR_PAPER.toString() && it.reference != null
            }
            Timber.d("======> paymentType = $paymentType")

            // Legacy payment needs a filled method only when LocalCart says one is required.
            // PAYMENT_SHEET members choose in the sheet, so this check does not apply to them.
            val isPaymentMethodFilled = defaultCb != null || isCashPayment || isPaymentByTrDigital

            if (paymentType == PaymentType.LEGACY && LocalCart.isPaymentMethodRequired() && !isPaymentMethodFilled) {
                hideProgress()
                DialogHelper.showMessage(
                    requireContext(),
                    getString(Strings.payment_method_required_title),
                    "Veuillez sélectionner un moyen de paiement.",
                )
                return
            }

            context?.let {
                AnalyticsTracker.trackInitCheckout(it)
            }

            // The body is stored in the view model because later steps, such as re-confirming
            // after a Stripe action, read it again. The same address id fills both address fields,
            // cash is sent as 1 or 0, missing slot values become 0, a blank promo code becomes
            // null, and the last flag is true for the sheet and paygreen types.
            checkoutViewModel.confirmPaymentBody =
                ConfirmPaymentBody(
                    null,
                    stripePaymentMethodId,
                    defaultAddressId,
                    defaultAddressId,
                    if (isCashPayment) 1 else 0,
                    shippingTime?.value?.toInt() ?: 0,
                    shippingTime?.maxDeliveryTime?.toInt() ?: 0,
                    isTranquilitySwitchChecked,
                    isGiftMessageChecked,
                    giftMessage.takeUnless { it.isNullOrBlank() },
                    if (!getPromoCode().isNullOrBlank()) getPromoCode() else null,
                    defaultCreditCardId.takeIf { it > 0 },
                    shippingTime?.key,
                    paymentType == PaymentType.PAYMENT_SHEET || paymentType == PaymentType.PAYGREEN,
                    paymentType = paymentType,
                )

            // PAYGREEN is chosen only when paygreenSubTypeProvider is non-blank, so the !! on it
            // holds.
            if (paymentType == PaymentType.PAYGREEN) {
                confirmPaymentAsync(
                    subTypePaymentProvider = paygreenSubTypeProvider!!,
                    paygreenInstrumentId = paygreenInstrumentId,
                )
            } else if (paymentType == PaymentType.PAYMENT_SHEET) {
                // payment with paymentSheet
                confirmPayment()
            } else {
                confirmLegacyPayment()
            }
        } catch (e: Exception) {
            // Any exception while building the body ends with a short toast and hidden progress.
            e.printStackTrace()

            hideProgress()
            Toast.makeText(
                context?.applicationContext,
                "Une erreur est survenue, veuillez ré-essayer",
                Toast.LENGTH_SHORT,
            ).show()
        }
    }

    /**
     * The sheet path: marks a transaction as running and asks the server to confirm. The answer
     * goes to confirmPaymentResponseCard, which shows the PaymentSheet. Nothing is sent when no
     * body is stored.
     */
    private fun confirmPayment() {
        Timber.d("====> confirmPayment")
        Timber.d(" ======> confirmPayment paymentMethodId = ${checkoutViewModel.confirmPaymentBody?.paymentMethodId}")
        val body = checkoutViewModel.confirmPaymentBody
        if (body != null) {
            LocalCart.setPaymentTransactionInProgress(true)
            // Each call observes a new LiveData returned by the view model, tied to the view's
            // lifecycle.
            checkoutViewModel.confirmPayment(body).observe(viewLifecycleOwner) {
                confirmPaymentResponseCard(this@CheckoutFragment, it)
            }
        }
    }

    /**
     * Same request as confirmPayment, but the answer goes to confirmPaymentResponse, which may
     * hand a required action to Stripe instead of showing a sheet.
     */
    private fun confirmLegacyPayment() {
        Timber.d(
            " ======> confirmLegacyPayment paymentMethodId = ${checkoutViewModel.confirmPaymentBody?.paymentMethodId}",
        )
        val body = checkoutViewModel.confirmPaymentBody
        if (body != null) {
            LocalCart.setPaymentTransactionInProgress(true)
            checkoutViewModel.confirmPayment(body).observe(viewLifecycleOwner) {
                confirmPaymentResponse(this@CheckoutFragment, it)
            }
        }
    }

    /**
     * The body is changed in place before sending: the provider is set to paygreen, the subtype is
     * given, and the instrument id is set when one is known. The answer carries a payment URL that
     * opens in a web view.
     */
    private fun confirmPaymentAsync(
        subTypePaymentProvider: String,
        paygreenInstrumentId: String?,
    ) {
        Timber.d("====> confirmPaymentAsync subTypePaymentProvider=$subTypePaymentProvider")
        Timber.d(" ======> confirmPaymentAsync paymentMethodId = ${checkoutViewModel.confirmPaymentBody?.paymentMethodId}")
        val body = checkoutViewModel.confirmPaymentBody
        if (body != null) {
            LocalCart.setPaymentTransactionInProgress(true)
            body.paymentProvider = "paygreen"
            body.subTypeProvider = subTypePaymentProvider
            if (paygreenInstrumentId != null) {
                body.instrumentId = paygreenInstrumentId
            }
            checkoutViewModel.confirmPaymentAsync(body).observe(viewLifecycleOwner) {
                confirmPaymentUrlResult(this@CheckoutFragment, it)
            }
        }
    }

    /**
     * Maps the state of the PaymentIntent after a Stripe action to an outcome. Succeeded completes
     * the order; RequiresConfirmation asks the server to confirm again; RequiresAction starts
     * Stripe's next action again. Every other state ends in onCheckoutError with its own numbered
     * message. Each case needs both a client secret and a stored body.
     */
    private fun handleCheckoutAfterRequiredAction(paymentIntentResult: PaymentIntentResult) {
        Timber.d(" ======> handleCheckoutAfterRequiredAction")
        showPaymentProgress("Traitement en cours...")
        showProgress()
        val paymentIntent = paymentIntentResult.intent
        val status = paymentIntent.status
        val clientSecret = paymentIntent.clientSecret
        Timber.d(" ======> clientSecret=$clientSecret")
        Timber.d(" ======> status=$status")
        Timber.d(" ======> checkoutViewModel.processingOrderId=${checkoutViewModel.processingOrderId}")
        Timber.d("=====> Payment intent ${GsonBuilder().setPrettyPrinting().create().toJson(paymentIntent)}")

        if (clientSecret != null && checkoutViewModel.confirmPaymentBody != null) {
            when (status) {
                // processingOrderId was stored when the server first asked for the action, so it
                // names the order paid here.
                StripeIntent.Status.Succeeded -> {
                    onCheckoutSuccess(checkoutViewModel.processingOrderId)
                }

                // The confirmation is repeated with the stored body; the answer goes to
                // confirmPaymentAfterRequiredAction.
                StripeIntent.Status.RequiresConfirmation -> {
                    Timber.d("======> Re-confirming PaymentIntent after handling a required action")
                    checkoutViewModel.confirmPaymentAfterRequiredAction(
                        clientSecret,
                        checkoutViewModel.confirmPaymentBody!!,
                    ).observe(viewLifecycleOwner) {
                        confirmPaymentAfterRequiredAction(this@CheckoutFragment, it)
                    }
                }

                // The next action is launched again without hiding the progress; its result comes
                // back through paymentResultEvent.
                StripeIntent.Status.RequiresAction -> {
                    Timber.d("======> PaymentIntent requires action")
                    FirebaseCrashlytics.getInstance().log(
                        "PaymentIntent requires action",
                    )
                    activity?.let {
                        StripeProvider.getStripe()?.handleNextActionForPayment(
                            it,
                            clientSecret,
                        )
                    }
                }

                StripeIntent.Status.RequiresPaymentMethod -> {
                    Timber.d(
                        "=====> Payment failed %s",
                        paymentIntent.lastPaymentError!!.message ?: "",
                    )
                    FirebaseCrashlytics.getInstance().log(
                        "Payment failed: ${paymentIntent.lastPaymentError!!.message}",
                    )
                    FirebaseCrashlytics.getInstance().recordException(
                        Exception("PaymentIntent is requires payment method"),
                    )
                    hideProgress()
                    onCheckoutError("Payment failed. error code 5 : PaymentIntent is requires payment method")
                }

                StripeIntent.Status.Processing -> {
                    Timber.d("======> PaymentIntent is processing")
                    FirebaseCrashlytics.getInstance().recordException(
                        Exception("PaymentIntent is processing"),
                    )
                    hideProgress()
                    onCheckoutError("Payment failed. error code 6 : PaymentIntent is processing")
                }

                StripeIntent.Status.Canceled -> {
                    Timber.d("======> PaymentIntent was canceled")
                    hideProgress()
                    onCheckoutError("Payment failed. error code 7 : PaymentIntent was canceled")
                }

                StripeIntent.Status.RequiresCapture -> {
                    Timber.d("======> PaymentIntent requires capture")
                    FirebaseCrashlytics.getInstance().recordException(
                        Exception("PaymentIntent is requires capture"),
                    )
                    hideProgress()
                    onCheckoutError("Payment failed. error code 8 : PaymentIntent is requires capture")
                }

                else -> {
                    Timber.d("======> Payment status unknown. unhandled status: $status")
                    hideProgress()

                    onCheckoutError("Payment failed. error code 9 : Payment status unknown")
                }
            }
        } else {
            Timber.d(" ======> confirmPaymentBody is NULL")
            hideProgress()
            onCheckoutError("Payment failed. error code 4 : clientSecret or confirmPaymentBody is null")
        }
    }

    /**
     * A canceled sheet counts as a checkout error, a failure shows its message, and completion
     * finishes the order under processingOrderId. The progress is hidden after every outcome.
     */
    private fun onPaymentSheetResultForPayment(paymentSheetResult: PaymentSheetResult) {
        when (paymentSheetResult) {
            is PaymentSheetResult.Canceled -> {
                Timber.d("=====> onPaymentSheetResultForPayment Canceled")
                onCheckoutError("Payment failed. error code 3 : PaymentSheetResult.Canceled")
            }

            is PaymentSheetResult.Failed -> {
                Timber.d("=====> onPaymentSheetResultForPayment Error: ${paymentSheetResult.error}")
                showPaymentError(paymentSheetResult.error.localizedMessage)
            }

            is PaymentSheetResult.Completed -> {
                Timber.d("=====> onPaymentSheetResultForPayment Completed")
                onCheckoutSuccess(checkoutViewModel.processingOrderId)
            }
        }
        hideProgress()
    }

    /**
     * Must run after confirmPaymentResponseCard has set paymentIntentClientSecret and
     * customerConfig, since both are lateinit.
     */
    private fun presentPaymentSheetForPayment(merchantDisplayName: String?) {
        Timber.d("====> presentPaymentSheetForPayment")
        val billingDetails = paymentSheetForPayment.buildBillingDetails()
        val appearance = paymentSheetForPayment.buildAppearance(requireContext())
        val googlePayConfiguration = paymentSheetForPayment.buildGooglePayConfiguration()
        // Delayed methods and methods that need a shipping address are turned off. The preferred
        // networks are listed in order of preference, and the merchant name falls back to a string
        // resource when the server gives none.
        paymentSheetForPayment.presentWithPaymentIntent(
            paymentIntentClientSecret,
            PaymentSheet.Configuration(
                merchantDisplayName = merchantDisplayName ?: getString(Strings.merchant_display_name),
                customer = customerConfig,
                googlePay = googlePayConfiguration,
                primaryButtonColor = null,
                defaultBillingDetails = billingDetails,
                allowsDelayedPaymentMethods = false,
                allowsPaymentMethodsRequiringShippingAddress = false,
                appearance = appearance,
                primaryButtonLabel = getString(Strings.payment_button_label),
                preferredNetworks =
                    listOf(
                        CardBrand.CartesBancaires,
                        CardBrand.Visa,
                        CardBrand.MasterCard,
                    ),
            ),
        )
    }

    /**
     * Returns true and shows the minimum dialog only when the cart is not a staff cart, the slot
     * has an order minimum, and isValidCartTotal fails.
     */
    private fun hasCartMinimumRequiredAmount(): Boolean {
        Timber.d("====> hasCartMinimumRequiredAmount")
        if (!LocalCart.isStaffCart() && !hasNoOrderMinimum() && !isValidCartTotal()) {
            Timber.d(" ======> if he is not staff and no_order_minimum is not enabled, verify minimum amount for order")
            showCartUnderMinimumAmountError()
            return true
        }
        return false
    }

    /**
     * Passes for staff members and for slots with no order minimum. Otherwise the subtotal must
     * reach freeShippingFrom or paidShippingFrom. Example: thresholds of 60 and 35 with a subtotal
     * of 50 fail the first test, pass the second, and give true; a subtotal of 30 gives false.
     * With no slot both thresholds are 0.
     */
    private fun isValidCartTotal(): Boolean {
        Timber.d("===> isValidCartTotal")
        if (!hasNoOrderMinimum()) {
            val member = MemberRepository.getMember()
            if (member == null || !member.checkIsStaff()) {
                if (LocalCart.getSubtotal().toDouble() >= (
                        shippingTimeViewModel.selectedShippingTime?.freeShippingFrom
                            ?: 0.0
                    )
                ) {
                    return true
                }
                if (LocalCart.getSubtotal().toDouble() >= (
                        shippingTimeViewModel.selectedShippingTime?.paidShippingFrom
                            ?: 0.0
                    )
                ) {
                    Timber.d("===> price >= paidShippingFrom")
                    return true
                }
                return false
            }
        }
        Timber.d("===> isNoOrderMinimum = true || isStaff = true")
        return true
    }

    /**
     * Also clears the payment message, which showProgress does not set; showPaymentProgress sets
     * it.
     */
    override fun hideProgress() {
        Timber.d(" =======> hideProgress cart")
        binding?.checkoutActions?.visibility = View.VISIBLE
        binding?.progressLoader?.visibility = View.GONE
        hideProgressMessage()
    }

    override fun showProgress() {
        Timber.d(" =======> showProgress cart")
        binding?.checkoutActions?.visibility = View.GONE
        binding?.progressLoader?.visibility = View.VISIBLE
    }

    /**
     * A null message leaves the current message as it is.
     */
    private fun showPaymentProgress(message: String?) {
        if (message != null) {
            binding?.progressMessage?.text = message
            binding?.progressMessage?.visibility = View.VISIBLE
        }
    }

    private fun hideProgressMessage() {
        binding?.progressMessage?.text = ""
        binding?.progressMessage?.visibility = View.GONE
    }

    /**
     * The argument only decides visibility; the fee is computed from the view model's selected
     * slot. A fee of exactly 0.0 shows the free shipping text.
     */
    private fun updateShippingTimeDisplay(shippingTime: ShippingTime?) {
        binding?.shippingFeeLabel.setVisible(shippingTime != null)
        binding?.shippingFeeValue.setVisible(shippingTime != null)
        val shippingFee = computeShippingFee()
        if (shippingFee == 0.0) {
            binding?.shippingFeeValue?.setText(Strings.free_shipping)
        } else {
            binding?.shippingFeeValue?.text = shippingFee.toFormattedPrice()
        }
    }

    /**
     * Asks for sex, names and phone and saves them, then continues where it was called from: the
     * payment methods for meal vouchers, or the checkout button path otherwise. The lambda's
     * result, infosAreValid or false when the phone checks fail, is handed back to DialogHelper.
     */
    fun showAskMemberInfoDialog(isBeforeTrDigitalSelection: Boolean = false) {
        hideProgress()
        activity?.let {
            val view = it.layoutInflater.inflate(Layouts.dialog_member_info, null)

            val radioGroupSex = view.findViewById<RadioGroup>(
                Ids.radioGroupSex,
            )
            val firstnameEditText = view.findViewById<EditText>(Ids.firstnameInput)
            val lastnameEditText = view.findViewById<EditText>(Ids.lastnameInput)
            val phoneEditText = view.findViewById<EditText>(Ids.phoneInput)
            val phoneError =
                view.findViewById<TextView>(Ids.phoneError).apply {
                    visibility = View.GONE
                }

            // Birthdate fields are hidden, and the member's current birthdate is sent back
            // unchanged when saving.
            view.findViewById<View>(Ids.birthdateLabel).apply {
                visibility = View.GONE
            }

            view.findViewById<View>(Ids.birthdateInput).apply {
                visibility = View.GONE
            }

            DialogHelper.showCustomView(
                it,
                view,
                AlertHelper.PositiveButtonListener {
                    val sex = radioGroupSex.getCheckedIndex()
                    val firstname = firstnameEditText.text.toString()
                    val lastname = lastnameEditText.text.toString()
                    val phone = phoneEditText.text.toString()

                    val infosAreValid =
                        firstname.isNotBlank() &&
                            lastname.isNotBlank() &&
                            phone.isNotBlank()

                    if (infosAreValid) {
                        // Phones under 10 characters get an explicit message. A phone that fails
                        // isValidPhoneNumber shows the error view with whatever text it already
                        // has.
                        if (phone.length < 10) {
                            phoneError.text = "Le numéro de téléphone n'est pas valide."
                            phoneError.visibility = View.VISIBLE
                            return@PositiveButtonListener false
                        }
                        if (!phone.isValidPhoneNumber()) {
                            phoneError.visibility = View.VISIBLE
                            return@PositiveButtonListener false
                        }
                        val birthdate = MemberRepository.getMember()?.birthdate

                        // save data
                        showProgress()
                        // The save runs in the view's lifecycle scope, so it is cancelled if the
                        // view is destroyed. A failure is logged and only hides the progress.
                        viewLifecycleOwner.lifecycleScope.launch {
                            try {
                                MemberRepository.updateMemberInfo(sex, firstname, lastname, phone, birthdate)
                                hideProgress()
                                if (isBeforeTrDigitalSelection) {
                                    navigateToPaymentMethods()
                                } else {
                                    onButtonCheckoutClicked()
                                }
                            } catch (e: Exception) {
                                Timber.e(e)
                                hideProgress()
                            }
                        }
                    } else {
                        Toast
                            .makeText(
                                requireContext(),
                                "Il nous manque des informations",
                                Toast.LENGTH_LONG,
                            ).show()
                    }

                    infosAreValid
                },
            )
        }
    }

    /**
     * Opens the payment URL in the in-app web view, only when the host is a BaseActivity.
     */
    private fun navigateToWebView(url: String) {
        Timber.d("====> navigateToWebView url=$url")
        if (activity is BaseActivity) {
            navigateSafe(CheckoutFragmentDirections.actionCheckoutToWebView(url, null, true))
        }
    }

    /**
     * The cast throws ClassCastException when the context is not a FragmentActivity.
     */
    private fun navigateToPaymentMethods() {
        (context as FragmentActivity).navigateTo(
            Ids.paymentMethodsFragment,
        )
    }

    private fun onModifyPaymentMethodTrDigitalClick() {
        Timber.d("====> modifyPaymentMethodTrDigital onClick")
        navigateToPaymentMethods()
    }

    /**
     * Deletes the selected meal-voucher card; nothing happens when none is selected.
     */
    private fun onDeletePaymentMethodTrDigitalClick() {
        Timber.d("====> deletePaymentMethodTrDigital onClick")
        checkoutViewModel.selectedTrCard?.let {
            creditCardsViewModel.deleteCard(it)
        }
    }

    /**
     * Runs the info checks in meal-voucher mode, then pays with the selected card's paygreen
     * subtype and its stripeToken as the instrument id, or opens the payment methods when no card
     * is selected.
     */
    private fun onTrDigitalPaymentClick() {
        Timber.d("====> paymentMethodTrDigital onClick processCheckout")
        if (!hasMissingInfo(isBeforeTrDigitalSelection = true)) {
            val trCard = checkoutViewModel.selectedTrCard
            Timber.d("====> paymentMethodTrDigital onClick trCard=$trCard")
            if (trCard != null) {
                processCheckout(
                    paygreenSubTypeProvider = trCard.paygreenSubType,
                    paygreenInstrumentId = trCard.stripeToken,
                )
            } else {
                navigateToPaymentMethods()
            }
        }
    }

    /**
     * Tells the payment methods screen whether the selected slot accepts cash; with no slot it
     * says no.
     */
    private fun onOtherPaymentClick() {
        navigateSafe(
            CheckoutFragmentDirections.actionCheckoutToPaymentMethods(
                shippingTimeViewModel.selectedShippingTime?.isCashAllowed ?: false,
                true,
            ),
        )
    }

    /**
     * With a meal-voucher card selected, the row shows its label and the modify and delete
     * actions; otherwise a prompt shows and the actions are hidden.
     */
    private fun updateSelectedPaymentMethodTrDigital() {
        Timber.d(" =====> updateSelectedPaymentMethodTrDigital")
        val selectedTrCard = checkoutViewModel.selectedTrCard

        Timber.d(" =====> updateSelectedPaymentMethodTrDigital selectedTrCard=$selectedTrCard")

        if (selectedTrCard != null) {
            binding?.selectTrDigital?.setText1(
                "Payer avec ma carte " +
                    CreditCardFormatter.getLabel(selectedTrCard),
            )
            binding?.selectTrDigital?.setText2(null)
            binding?.trDigitalActions?.visibility = View.VISIBLE
        } else {
            binding?.trDigitalActions?.visibility = View.GONE
            binding?.selectTrDigital?.setText1(
                Strings.select_meal_voucher,
            )
            binding?.selectTrDigital?.setText2(null)
        }
    }

    /**
     * False when no slot is selected, so the order minimum applies by default.
     */
    private fun hasNoOrderMinimum(): Boolean = shippingTimeViewModel.selectedShippingTime?.isNoOrderMinimum ?: false

    /**
     * Consumes a PaymentIntentResult waiting in paymentResultEvent and handles it. It returns true
     * only when one was waiting, so a second call gets false. The cast throws if the content has
     * another type.
     */
    private fun handleReturningFrom3DSecure(): Boolean {
        Timber.d(" ======> handleReturningFrom3DSecure")
        val paymentIntentResult =
            checkoutViewModel
                .paymentResultEvent
                .value
                ?.getContentIfNotConsumed() as PaymentIntentResult?
        Timber.d(" ======> paymentIntentResult=$paymentIntentResult")
        return if (paymentIntentResult != null) {
            handleCheckoutAfterRequiredAction(paymentIntentResult)
            true
        } else {
            false
        }
    }

    /**
     * A successful result carries a pair of a success flag and an order id. A true flag completes
     * the order with that id; a false flag or a failed or null result is recorded and shows the
     * payment error.
     */
    private fun confirmPaymentAfterRequiredAction(
        fragment: CheckoutFragment,
        operationResult: OperationResult<*>?,
    ) {
        Timber.d(" ======> confirmPaymentAfterRequiredAction onChanged")
        if (operationResult != null && operationResult.isSuccess) {
            val data = operationResult.data as Pair<*, *>
            if (data.first as Boolean) {
                Timber.d(" ======> operationResult.data=${operationResult.data}")
                fragment.onCheckoutSuccess(data.second as String?)
            } else {
                FirebaseCrashlytics.getInstance().recordException(
                    Exception("RequiresConfirmation Error: ${operationResult.errorMessage ?: ""}"),
                )
                fragment.hideProgress()
                fragment.showPaymentError(operationResult.errorMessage)
            }
        } else {
            Timber.d(" ======> paymentIntentOperationResult NOT isSuccess or NULL")
            FirebaseCrashlytics.getInstance().recordException(
                Exception(
                    "RequiresConfirmation not success: ${operationResult?.errorMessage ?: ""}",
                ),
            )
            fragment.hideProgress()
            fragment.showPaymentError(operationResult?.errorMessage)
        }
    }

    /**
     * Called when the checkout succeeded: clears the checkout state,
     * tracks the order and opens the success page
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun onCheckoutSuccess(orderId: String?) {
        // onCheckoutSuccess reads the total, item count and promo code first, because the clearing
        // below empties the cart and the promo store they come from. Example: subtotal 50, fee 5
        // and promo 10 give 45 captured here; after clearing, only the fee would remain.
        Timber.d(" =====> onCheckoutSuccess orderId=$orderId")
        PreferencesHelper.edit { it.remove("option_gift_message") }
        val finalTotal = computeFinalTotal()
        val itemCount = LocalCart.getItemCount().toDouble()
        val promoCode = getPromoCode()

        binding?.switchGiftMessage?.isChecked = false
        binding?.switchTranquility?.isChecked = false
        // The promo store and the cart are cleared before the redraw below, so the screen shows an
        // empty cart.
        resetPromoCode()
        LocalCart.clear()

        clearCartItemViews()
        refreshDisplayedPrices(isVerifyCodePromo = false)
        hideProgress()
        // The free shipping cache and the member are refreshed because the new order can change
        // both.
        FreeShippingCache.invalidate()
        lifecycleScope.launch {
            MemberRepository.refreshMember()
        }
        lifecycleScope.launch { PendingOrderRepository.fetchPendingOrders(true) }
        (activity as? MainActivity)?.onOrderCompleted()
        Session.nbOrdersInSession = Session.nbOrdersInSession + 1
        // Tracking and navigation need a context. Tracking runs on GlobalScope so it can finish
        // after this screen is gone, and it is skipped when there is no order id or the order
        // cannot be loaded.
        context?.let { context ->
            GlobalScope.launch {
                val order = orderId?.let { OrderRepository.getOrder(it) } ?: return@launch
                trackCompletedOrder(context, order, finalTotal.toDouble(), itemCount, promoCode)
            }
            val address = AddressRepository.getSelectedAddress()?.toString() ?: ""
            val shippingTimeText = shippingTimeViewModel.selectedShippingTime?.text ?: ""
            // The format uses the default locale, so 45 shows as 45.00€ or 45,00€ depending on the
            // device.
            val formattedTotal = String.format("%.2f€", finalTotal)
            navigateSafe(CheckoutFragmentDirections.actionCheckoutToCheckoutSuccess(address, shippingTimeText, formattedTotal))
        }

        // The transaction flag and the order id are cleared last, after the payment path has
        // finished using them.
        LocalCart.setPaymentTransactionInProgress(false)
        checkoutViewModel.processingOrderId = null
        updateShippingTimeDisplay(shippingTimeViewModel.selectedShippingTime)
        updateShippingFeeWarning()
    }

    /**
     * Shows the ustensil quantity and keeps the switch on whenever at least one unit is in the
     * cart.
     */
    private fun updateCartItemQuantityDisplay(quantity: Int) {
        binding?.ustensilQuantity?.text = quantity.toString()
        binding?.switchUstensil?.isChecked = quantity > 0
    }

    /**
     * The cart's own discount is shown apart from the promo discount, as a negative price.
     * Example: 3.5 shows as the formatted -3.50.
     */
    private fun updateDiscountDisplay() {
        val discount = LocalCart.getDiscount().toDouble()
        if (discount == 0.0) {
            binding?.cartDiscountLabel?.visibility = View.GONE
            binding?.cartDiscountValue?.visibility = View.GONE
        } else {
            binding?.cartDiscountLabel?.visibility = View.VISIBLE
            binding?.cartDiscountValue?.visibility = View.VISIBLE
            binding?.cartDiscountValue?.text =
                (-discount).toFormattedPrice()
        }
    }

    /**
     * 0.0 when no slot is selected; otherwise the companion's fee rule applies.
     */
    private fun computeShippingFee(): Double {
        val shippingTime = shippingTimeViewModel.selectedShippingTime ?: return 0.0
        return calculateShippingFee(
            shippingTime = shippingTime,
            isNoOrderMinimum = hasNoOrderMinimum(),
            isWithoutShippingFee = hasNoShippingFee(),
        )
    }

    /**
     * Subtotal plus fee, minus the promo discount and the cart discount, with a floor of zero.
     * Example: 20 + 4.90 − 30 − 0 = −5.10, shown as 0. BigDecimal(Double) keeps the double's exact
     * binary value, so the sum carries long decimals until it is formatted.
     */
    private fun computeFinalTotal(): BigDecimal {
        val shippingFee = computeShippingFee()
        return LocalCart
            .getSubtotal()
            .add(BigDecimal(shippingFee))
            .subtract(BigDecimal(getPromoDiscount()))
            .subtract(LocalCart.getDiscount())
            .max(BigDecimal(0))
    }

    private fun hasNoShippingFee() = shippingTimeViewModel.selectedShippingTime?.isWithoutShippingFee ?: false

    /**
     * Needs both a code and a positive discount, so a code that is pending or grants no discount
     * counts as not applied.
     */
    private fun hasPromoCodeApplied(): Boolean {
        val promoCode = getPromoCode()
        return !promoCode.isNullOrBlank() && getPromoDiscount() > 0.0
    }

    /**
     * Sends the confirmation page, purchase and first-purchase events. First purchase is decided
     * by nbOrders being 0 when this runs, which also holds when no member is stored.
     */
    private fun trackCompletedOrder(
        context: Context,
        order: Order,
        finalTotal: Double,
        itemCount: Double,
        promoCode: String?,
    ) {
        val member = MemberRepository.getMember()
        if (member != null) {
            AnalyticsTracker.trackPageOrderConfirmation(member, order, promoCode)
        }

        AnalyticsTracker.trackPurchase(context, order, member)

        if ((MemberRepository.getMember()?.nbOrders ?: 0) == 0) {
            AnalyticsTracker.trackFirstPurchase(context, order, member)
        }

        PurchaseTracker.onPurchase()
    }

    /**
     * The promo accessors are kept in the companion so code outside an instance can read and set
     * the promo state, which lives in PromoCodeRepository.
     */
    companion object {
        /**
         * A member on a no-minimum slot, a staff member, or a slot without shipping fee pays only
         * extraFee. Otherwise the fee is waived at freeShippingFrom. Example: freeShippingFrom 60,
         * shippingFee 5.90 and extraFee 1 give 6.90 for a subtotal of 45 and 1 for a subtotal of
         * 60.
         */
        private fun calculateShippingFee(
            shippingTime: ShippingTime,
            isNoOrderMinimum: Boolean,
            isWithoutShippingFee: Boolean,
        ): Double {
            val member = MemberRepository.getMember()
            if (member != null && (isNoOrderMinimum || member.isStaff || isWithoutShippingFee)) {
                return shippingTime.extraFee
            }
            return if (LocalCart.getSubtotal().toDouble() >= shippingTime.freeShippingFrom) {
                shippingTime.extraFee
            } else {
                shippingTime.shippingFee + shippingTime.extraFee
            }
        }

        fun getPromoCode(): String? = PromoCodeRepository.getCode()

        fun getPromoDiscount(): Double = PromoCodeRepository.getDiscount()

        fun setPromoCode(promoCode: String?) = PromoCodeRepository.setCode(promoCode)

        fun setPromoDiscount(promoDiscount: Double) = PromoCodeRepository.setDiscount(promoDiscount)
    }

    /**
     * Blank messages and the literal text "null", which is what a null message turned into a
     * string gives, fall back to the generic error. Both paths clear the transaction flag and the
     * order id.
     */
    private fun showPaymentError(errorMsg: String?) {
        Timber.d(" =====> onCheckoutError with errorMsg = $errorMsg")
        if (errorMsg.isNullOrBlank() || errorMsg == "null") {
            onCheckoutError("Erreur paiement code: 1")
            return
        }
        DialogHelper.showMessage(
            requireContext(),
            "Erreur paiement",
            errorMsg,
        )
        LocalCart.setPaymentTransactionInProgress(false)
        checkoutViewModel.processingOrderId = null
    }

    /**
     * The member sees a fixed text; errorMsg reaches only Crashlytics. Clearing the flag lets a
     * new payment start.
     */
    fun onCheckoutError(errorMsg: String?) {
        Timber.d(" =====> onCheckoutError")
        // show a massege to user
        DialogHelper.showMessage(
            requireContext(),
            "Erreur !",
            "Une erreur est survenue lors de la transaction. " +
                "Veuillez vérifier votre moyen de paiement et ré-essayer.",
        )
        LocalCart.setPaymentTransactionInProgress(false)
        checkoutViewModel.processingOrderId = null
        // track error
        FirebaseCrashlytics.getInstance().recordException(Exception("Checkout error: $errorMsg"))
    }

    /**
     * The empty-map check only adds a log line; a lookup in an empty map would return null as
     * well.
     */
    private fun getCartItem(id: String): CartItem? {
        if (cartItems.isEmpty()) {
            Timber.d("===> cartItems is null")
            return null
        }
        return cartItems[id]
    }

    /**
     * A linear scan that returns -1 when the id is not listed.
     */
    private fun findPositionByProductId(productId: String): Int {
        Timber.d("=====> findPostionByProductId = $productId")
        for (i in 0 until cartItemsAsList.size) {
            Timber.d("=====> cartItemsAsList[i] = ${cartItemsAsList[i]}")
            if (cartItemsAsList[i].id == productId) {
                return i
            }
        }
        return -1
    }

    /**
     * getChildAt returns null for an index out of range, -1 included, so a missing item gives
     * null. The row's tag must be a ViewHolder with a cart item, or the cast and the !! throw.
     */
    private fun findViewProductAt(
        productId: String,
        position: Int,
    ): View? {
        Timber.d("===> findViewProductAt productId=$productId position=$position nbViews=${binding?.productsContainer?.childCount}")
        val viewAt = binding?.productsContainer?.getChildAt(position)
        viewAt?.apply {
            val cartItem = (viewAt.tag as CartItemAdapter.ViewHolder).cartItem!!
            Timber.d("===> findViewProductAt position cartItem.id=${cartItem.id}")
            if (cartItem.id == productId) {
                return this
            }
        }
        return null
    }

    /**
     * Replaces the list, filtered of ustensil items, and then the map. It only appends rows, so
     * the caller clears the container first. These rows use a 20 px bottom margin.
     */
    private fun updateProductList(cartItems: MutableMap<String, CartItem>) {
        Timber.d("====> updateProductList cartItems size=${cartItems.size}")
        cartItemsAsList = filterNonUstensilItems(cartItems.values)

        val cartItemAdapter = context?.let { CartItemAdapter(it, cartItemsAsList, this) }

        // add margins to layoutParams
        val layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        layoutParams.setMargins(0, 0, 0, 20)

        var item: View?

        for (i in 0 until (cartItemAdapter?.count ?: 0)) {
            item = binding?.productsContainer?.let { container -> cartItemAdapter?.getView(i, null, container) }
            item?.layoutParams = layoutParams
            binding?.productsContainer?.addView(item)
        }

        this.cartItems = cartItems
    }

    /**
     * The button shows "delete" with its tint while a code is applied, and "apply" with the
     * default tint otherwise.
     */
    private fun updatePromoCodeButton() {
        if (hasPromoCodeApplied()) {
            binding?.btnPromoCode?.backgroundTintList = promoCodeButtonDeleteVariantColorStateList
            binding?.btnPromoCode?.setText(Strings.promo_code_delete)
        } else {
            binding?.btnPromoCode?.backgroundTintList = null
            binding?.btnPromoCode?.setText(Strings.promo_code_apply)
        }
    }

    /**
     * While verifications are pending, the previous total stays on screen until the last answer
     * arrives and its redraw runs.
     */
    private fun updateSummaryAndCheckoutButton() {
        Timber.d(
            " =======> updateSummaryFinalTotalAndCheckoutButton codePromo=${getPromoCode()} nbVerifCodePendingReq=$pendingPromoCodeRequests",
        )
        if (pendingPromoCodeRequests > 0) {
            return
        }
        val finalTotalFormatted = computeFinalTotal().toDouble().toFormattedPrice()
        Timber.d(" =======> updateSummaryFinalTotalAndCheckoutButton finalTotalFormatted=$finalTotalFormatted")
        binding?.totalValue?.text = finalTotalFormatted
        binding?.btnCheckout?.text =
            getString(Strings.checkout_total, finalTotalFormatted)
    }

    /**
     * setText fires the promo text watcher, which re-enables the button based on the text and
     * hides any error.
     */
    private fun updatePromoCodeInput() {
        binding?.promoCodeInput?.isEnabled = !hasPromoCodeApplied()
        binding?.promoCodeInput?.setText(getPromoCode())
    }

    private fun updateDiscountVisibility() {
        if (hasPromoCodeApplied()) {
            binding?.promoDiscountLabel?.visibility = View.VISIBLE
            binding?.promoDiscountValue?.visibility = View.VISIBLE
            binding?.promoDiscountValue?.text =
                (-getPromoDiscount()).toFormattedPrice()
        } else {
            binding?.promoDiscountLabel?.visibility = View.GONE
            binding?.promoDiscountValue?.visibility = View.GONE
        }
    }

    /**
     * Clears the stored code and discount, then redraws the promo-related views and the total.
     */
    private fun resetPromoCode() {
        setPromoCode("")
        setPromoDiscount(0.0)
        updatePromoCodeButton()
        updatePromoCodeInput()
        updateDiscountVisibility()
        updateSummaryAndCheckoutButton()
        updateShippingFeeWarning()
    }

    private fun updateCartSubtotal() {
        val displayedSubtotal = LocalCart.getSubtotal().toPriceString()
        binding?.subtotalValue?.text = displayedSubtotal
    }

    /**
     * Stores the typed code and, when it is not blank, disables the button and sends the code
     * uppercased with the default locale. Editing the text enables the button again. A blank code
     * shows the generic error.
     */
    private fun updateCartAfterPromo() {
        setPromoCode(binding?.promoCodeInput?.text?.toString())
        if (!getPromoCode().isNullOrBlank()) {
            binding?.btnPromoCode?.isEnabled = false
            pendingPromoCodeRequests++
            getPromoCode()?.uppercase(Locale.getDefault())?.let {
                cartViewModel.verifyPromoCode(it)
            }
            (activity as BaseActivity?)?.hideKeyboard()
        } else {
            togglePromoCodeError(isEnabled = true)
        }
    }

    private fun showPromoCodeDescription(description: String?) {
        Timber.d(" =======> showPromoCodeDescription description=$description")
    }

    /**
     * The text is always set, falling back to the generic invalid message, and only visibility
     * follows the flag.
     */
    private fun togglePromoCodeError(
        isEnabled: Boolean,
        errorMsg: String? = null,
    ) {
        Timber.d("=====> togglePromoCodeError isEnabled=$isEnabled errorMsg=$errorMsg")
        binding?.promoCodeError?.text = errorMsg ?: getString(Strings.promo_code_invalid)
        binding?.promoCodeError.setVisible(isEnabled)
    }

    /**
     * Pairs with the restore in onViewCreated, so a recreated fragment gets the same promo code
     * and discount back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("codePromo", getPromoCode())
        outState.putDouble("codePromoDiscount", getPromoDiscount())
        super.onSaveInstanceState(outState)
    }

    /**
     * Uses paidShippingFrom as the minimum, the lower of the two thresholds in isValidCartTotal,
     * and 0 without a slot.
     */
    private fun showCartUnderMinimumAmountError() {
        Timber.d("===> showErrorCartUnderMinimumRequiredAmount")
        val minimumAmount =
            String.format(
                getString(Strings.cart_minimum_amount),
                (shippingTimeViewModel.selectedShippingTime?.paidShippingFrom ?: 0.0).toFormattedPrice(),
            )
        DialogHelper.showMessage(
            requireContext(),
            getString(Strings.warning_title),
            minimumAmount,
        )
    }

    /**
     * Payment starts only for a valid stock check on a fetch started by the checkout button. Any
     * other outcome, including an ordinary refresh fetch, just hides the progress.
     */
    private fun checkCartStockIsValid(isBeforeCheckout: Boolean) {
        Timber.d(" ======> checkCartStockIsValid isBeforeCheckout=$isBeforeCheckout")
        LocalCart.checkStock(
            cartViewModel,
        ) { isValidCart: Boolean, _: String? ->
            if (isValidCart && isBeforeCheckout) {
                processCheckout()
            } else {
                hideProgress()
            }
        }
    }

    /**
     * Fills the input with the member's code and clicks the button. If a code is already applied,
     * the click removes it instead of applying this one.
     */
    private fun onPromoActionCardClicked(member: Member) {
        // apply promo code
        binding?.promoCodeInput?.setText(member.nextPromoCode)
        binding?.btnPromoCode?.callOnClick()
    }

    /**
     * The section shows only when ustensils are allowed. It shows the unit price, the current
     * quantity, and a switch that is on for any quantity above zero.
     */
    private fun setupProductQuantitySection() {
        if (!ConfigRepository.isUstensilAllowed()) {
            hideUstensilSection()
            return
        }

        val displayUnitPrice = ConfigRepository.getUstensilProductPrice()

        binding?.ustensilUnitPrice?.text =
            "${displayUnitPrice.toPriceString()} l’unité"

        val product = ConfigRepository.getUstensilProduct()

        val quantitySelected = LocalCart.getQuantity(product.id)

        binding?.ustensilQuantity?.text = quantitySelected.toString()

        binding?.switchUstensil?.isChecked = quantitySelected > 0

        binding?.btnUstensilAdd?.setOnClickListener { onProductIncrementClick(product) }
        binding?.btnUstensilRemove?.setOnClickListener { onProductRemoveClick(product) }
        // Programmatic isChecked changes also fire this listener. onProductSwitchChanged guards on
        // the cart quantity, so a change that already matches the cart sends no request.
        binding?.switchUstensil?.setOnCheckedChangeListener { _, isChecked ->
            onProductSwitchChanged(
                product,
                isChecked,
            )
        }

        showUstensilSection()
    }

    private fun onProductIncrementClick(product: Product) {
        cartViewModel.addProduct(product, createActionSource(ActionOrigin.CART))
        // Keeps the switch on once a unit is added.
        binding?.switchUstensil?.isChecked = true
    }

    private fun onProductSwitchChanged(
        product: Product,
        isChecked: Boolean,
    ) {
        val currentQuantity = LocalCart.getQuantity(product.id)
        // Example: a quantity of 3 with the switch turned off removes all 3 units in one request;
        // turning it on from 0 adds one unit.
        if (isChecked && currentQuantity == 0) {
            cartViewModel.addProduct(product, createActionSource(ActionOrigin.CART))
        } else if (!isChecked && currentQuantity > 0) {
            cartViewModel.removeProductQuantity(
                product,
                currentQuantity,
                createActionSource(ActionOrigin.CART),
            )
        }
    }

    private fun onProductRemoveClick(product: Product) {
        cartViewModel.removeProduct(product, createActionSource(ActionOrigin.CART))
    }

    private fun showUstensilSection() {
        Timber.d("====> paymentDetails showUstensilSection")
        binding?.ustensilSection?.visibility = View.VISIBLE
    }

    /**
     * Stores the order id so a later paygreen success event can report it, then opens the payment
     * URL. A failure without a message only hides the progress.
     */
    private fun confirmPaymentUrlResult(
        fragment: CheckoutFragment,
        operationResult: OperationResult<*>?,
    ) {
        if (operationResult != null && operationResult.isSuccess) {
            val paymentResponse = operationResult.data as PaymentResponse
            fragment.checkoutViewModel.processingOrderId = paymentResponse.orderId
            val url = paymentResponse.paymentUrl
            if (url != null) {
                fragment.navigateToWebView(url)
            } else {
                fragment.hideProgress()
                fragment.onCheckoutError("Payment failed. error code 1 : url is null")
            }
        } else {
            fragment.hideProgress()
            if (operationResult != null && operationResult.errorMessage != null) {
                fragment.showPaymentError(operationResult.errorMessage)
            }
        }
    }

    /**
     * The legacy path. If an action is required, the order id is stored and the client secret is
     * handed to Stripe, and the result returns through paymentResultEvent. A success completes the
     * order, anything else shows the payment error, and a null result does nothing.
     */
    private fun confirmPaymentResponse(
        fragment: CheckoutFragment,
        operationResult: OperationResult<*>?,
    ) {
        if (operationResult != null) {
            if (operationResult.isSuccess) {
                val paymentResponse = operationResult.data as PaymentResponse
                val requiresAction = paymentResponse.requiresAction
                Timber.d(" ======> confirmPayment paymentResponse = $paymentResponse")
                Timber.d(" ======> confirmPayment requiresAction = $requiresAction")
                Timber.d(" ======> confirmPayment orderId = ${paymentResponse.orderId}")

                if (requiresAction) {
                    fragment.checkoutViewModel.processingOrderId = paymentResponse.orderId
                    fragment.activity?.let {
                        StripeProvider.getStripe()?.handleNextActionForPayment(
                            it,
                            paymentResponse.paymentIntentClientSecret,
                        )
                    }
                } else if (paymentResponse.isSuccess) {
                    fragment.onCheckoutSuccess(paymentResponse.orderId)
                } else {
                    fragment.hideProgress()
                    fragment.showPaymentError(operationResult.errorMessage)
                }
            } else {
                Timber.d(" ======> paymentResponseOperationResult.isSuccess() = false")
                fragment.hideProgress()
                fragment.showPaymentError(operationResult.errorMessage)
            }
        }
    }

    /**
     * The order id and client secret are stored first. A non-Stripe response completes the order
     * at once. A Stripe response needs customer and ephemeral keys; the publishable key, when
     * sent, is set before the sheet opens.
     */
    private fun confirmPaymentResponseCard(
        fragment: CheckoutFragment,
        operationResult: OperationResult<*>?,
    ) {
        if (operationResult != null && operationResult.isSuccess) {
            val paymentResponse = operationResult.data as PaymentResponse
            fragment.checkoutViewModel.processingOrderId = paymentResponse.orderId
            fragment.paymentIntentClientSecret =
                paymentResponse.paymentIntentClientSecret

            if (!paymentResponse.isStripe) {
                fragment.hideProgress()
                fragment.onCheckoutSuccess(paymentResponse.orderId)
                return
            }
            // Without both keys no customer configuration can be built, so the payment fails here
            // with a numbered message.
            if (paymentResponse.customerKey == null ||
                paymentResponse.ephemeralKey == null
            ) {
                fragment.hideProgress()
                fragment.onCheckoutError(
                    "Payment failed. error code 2 : customerKey or ephemeralKey is null",
                )
                return
            }
            fragment.customerConfig =
                PaymentSheet.CustomerConfiguration(
                    id = paymentResponse.customerKey,
                    ephemeralKeySecret = paymentResponse.ephemeralKey,
                )
            val publishableKey = paymentResponse.publishableKey
            if (publishableKey != null) {
                PaymentConfiguration.init(fragment.requireContext(), publishableKey)
            }
            fragment.presentPaymentSheetForPayment(paymentResponse.merchantDisplayName)
        } else {
            fragment.hideProgress()
            if (operationResult?.errorMessage != null) {
                fragment.showPaymentError(operationResult.errorMessage)
            }
        }
    }
}
