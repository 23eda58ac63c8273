/*
 * Turns the shared cart into screen state for the cart page: totals, payment amounts, promo-code
 * feedback, the quantity of one configured special product and the list of other items. Cart
 * snapshots arrive from CartRepository.getCartFlow() and from refreshCart(), and both paths go
 * through onCartFetched, which writes every total and payment field. Item lists come from
 * LocalCart and are split into the special product's quantity and the visible items. Product
 * changes are forwarded to a CartViewModel that the screen must hand over through setCartViewModel
 * first. One-shot events (loading, error, redirect) are wrapped in Event for the screen to
 * consume.
 */
package app.cart

import af.EventOrigin
import af.PaymentMethodKind
import af.PaymentProvider
import af.buildEventContext
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renravia.labellevie.data.entities.DeliverySlot
import com.renravia.labellevie.data.repositories.MemberAddressRepository
import com.renravia.labellevie.data.repositories.CartRepository
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.data.repositories.DeliverySlotRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.data.repositories.PaymentSelectionStore
import com.renravia.labellevie.domain.entities.CartItem
import com.renravia.labellevie.domain.entities.PaymentType
import com.renravia.labellevie.domain.entities.Product
import com.renravia.labellevie.domain.entities.getNextPromoCode
import com.renravia.labellevie.ui.pages.collectionitems.CollectionItem
import jg.CartViewModel
import jg.LocalCart
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.resources.AppColors
import app.resources.AppStrings
import qf.Event
import timber.log.Timber
import monitoring.BaseViewModel
import ze.Cart

class CartFragmentViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Stays null until setCartViewModel runs; until then every call through it is skipped by the
     * safe call.
     */
    private var cartViewModel: CartViewModel? = null
    /**
     * Reads the member again from MemberRepository.getMember() instead of using the emitted value,
     * and as a MediatorLiveData it only listens to the member flow while observed.
     */
    private val nextPromoCode = MediatorLiveData<String?>().apply {
        // Recomputes the next promo code whenever the member changes
        addSource(MemberRepository.getMemberFlow().asLiveData()) { updateNextPromoCode(this) }
    }
    /**
     * The cast lets updateQuantity write a value straight into the mapped LiveData, so the
     * displayed count changes before the add and remove calls complete.
     */
    @Suppress("UNCHECKED_CAST")
    private val specialProductQuantity = LocalCart.getCartItemsFlow().asLiveData()
        .map { items -> getSpecialProductQuantity(items) } as MediatorLiveData<Int>
    private val errorEvent = MutableLiveData<Event<String>>()
    private val loadingEvent = MutableLiveData<Event<Boolean>>()
    private val redirectEvent = MutableLiveData<Event<Boolean>>()
    private val promoMessageColor = MutableLiveData(0)
    private val promoMessage = MutableLiveData<String?>()
    private val appliedPromoCode = MutableLiveData<String?>()
    private val subtotal = MutableLiveData(0.0)
    private val serviceFee = MutableLiveData(0.0)
    private val deliveryFee = MutableLiveData(0.0)
    private val promoDiscount = MutableLiveData(0.0)
    private val total = MutableLiveData(0.0)
    private val amountDue = MutableLiveData(0.0)
    private val remainingAmount = MutableLiveData(0.0)
    private val edenredAmount = MutableLiveData(0.0)
    private val trPaperAmount = MutableLiveData(0.0)
    private val subventionAmount = MutableLiveData(0.0)
    private val finalAmount = MutableLiveData(0.0)
    private val trPaperBalance = MutableLiveData(0.0)
    private val hasUnlimitedFunds = MutableLiveData(false)
    /**
     * Exposed as is; nothing else in this class reads the payment selection.
     */
    val paymentSelectionLive = PaymentSelectionStore.getSelectionFlow().asLiveData()
    /**
     * Cart items without the special product, which is shown only as a quantity, never as a list
     * row.
     */
    private val visibleCartItems = LocalCart.getCartItemsFlow().asLiveData()
        .map { items -> filterSpecialProduct(items) }
    private val cartRepository = CartRepository()
    /**
     * Both colours are resolved once at construction and reused for every promo message.
     */
    private val errorColor: Int = getColorValue(AppColors.error)
    private val successColor: Int = getColorValue(AppColors.success)

    val addressLive = MemberAddressRepository.getAddressFlow().asLiveData()
    val deliverySlotLive = DeliverySlotRepository.getSelectedSlotFlow().asLiveData()

    // region Cart Page Data Live
    val cartErrorLive: LiveData<Event<String>> = errorEvent
    val loadingLive: LiveData<Event<Boolean>> = loadingEvent
    val redirectLive: LiveData<Event<Boolean>> = redirectEvent
    val itemQuantityLive: LiveData<Int> = specialProductQuantity
    val nextPromoCodeLive: LiveData<String?> = nextPromoCode
    val promoMessageColorLive: LiveData<Int> = promoMessageColor
    val promoMessageLive: LiveData<String?> = promoMessage
    val promoCodeLive: LiveData<String?> = appliedPromoCode
    // endregion

    // region Cart Totals and Payment Flags
    val subtotalLive: LiveData<Double> = subtotal
    val serviceFeeLive: LiveData<Double> = serviceFee
    val deliveryFeeLive: LiveData<Double> = deliveryFee
    val promoDiscountLive: LiveData<Double> = promoDiscount
    val totalLive: LiveData<Double> = total
    val amountDueLive: LiveData<Double> = amountDue
    val remainingAmountLive: LiveData<Double> = remainingAmount
    val edenredAmountLive: LiveData<Double> = edenredAmount
    val trPaperAmountLive: LiveData<Double> = trPaperAmount
    val subventionAmountLive: LiveData<Double> = subventionAmount
    val finalAmountLive: LiveData<Double> = finalAmount
    val trPaperBalanceLive: LiveData<Double> = trPaperBalance
    val hasUnlimitedFundsLive: LiveData<Boolean> = hasUnlimitedFunds
    /**
     * Set by onCartFetched and cleared by resetPaymentAttemptState.
     */
    private val isEligibleForManualCheckout = MutableStateFlow(false)
    /**
     * Any amount at or below zero counts as empty, so a negative voucher amount reads the same as
     * none.
     */
    val isTrPaperEmptyLive: LiveData<Boolean> = trPaperAmountLive.map { isTrPaperEmpty(it) }
    val isTrdEmptyLive: LiveData<Boolean> = edenredAmountLive.map { isTrdEmpty(it) }
    /**
     * Each source stores its latest value in a local variable and re-emits the pair, so a new slot
     * is shown with the last total and the reverse. Until totalLive emits, the total is 0.0, and
     * until a slot arrives it is null.
     */
    val minimumOrderDisplayInfoLive: LiveData<MinimumOrderDisplayInfo> =
        MediatorLiveData<MinimumOrderDisplayInfo>().apply {
            var latestSlot: DeliverySlot? = null
            var latestTotal = 0.0
            addSource(deliverySlotLive) { slot ->
                latestSlot = slot
                emitMinimumOrderDisplayInfo(
                    this,
                    latestSlot,
                    latestTotal
                )
            }
            addSource(totalLive) { total ->
                latestTotal = total ?: 0.0
                emitMinimumOrderDisplayInfo(
                    this,
                    latestSlot,
                    latestTotal
                )
            }
        }

    // endregion
    val cartItemsLive = visibleCartItems.map { items ->
        toCollectionItems(
            items
        )
    }
    /**
     * Sums promotion discounts from the visible items only, so a promotion on the special product
     * never counts toward promoDiscount.
     */
    private val discountTotal = visibleCartItems.map { items ->
        sumPromotionDiscounts(
            items
        )
    }
    /**
     * Held in a field so that onCleared can remove the same instance that init registered.
     */
    private val discountObserver = Observer<Double> { discount ->
        promoDiscount.value = discount
    }

    init {
        Timber.d("====> <app> CartFragmentViewModel init")
        // Runs for the life of the ViewModel, so each cart the repository publishes rewrites every
        // total, even without a refreshCart call.
        viewModelScope.launch {
            CartRepository.getCartFlow().collect { cart ->
                Timber.d("====> <app> CartFragmentViewModel cart: $cart")
                onCartFetched(cart)
            }
        }

        // A mapped LiveData computes only while observed. This observer, removed in onCleared,
        // keeps promoDiscount current even when no screen watches discountTotal.
        discountTotal.observeForever(discountObserver)
    }

    /**
     * The observer is removed before super.onCleared so the permanent subscription to
     * discountTotal does not outlive the ViewModel.
     */
    override fun onCleared() {
        discountTotal.removeObserver(discountObserver)
        super.onCleared()
    }

    /**
     * Changes the special product by the difference from the last known quantity, for example 2 to
     * 5 gives three addProduct calls and 5 to 3 gives two removeProduct calls. When the quantity
     * is the same, the else branch starts at zero and its loop does nothing.
     */
    fun updateQuantity(quantity: Int) {
        // Needs specialProductQuantity to hold a value already, which only happens once its
        // mapping has run while observed.
        val previousQuantity = specialProductQuantity.value!!
        specialProductQuantity.value = quantity
        viewModelScope.launch {
            // Adds or removes the special product one unit at a time
            val quantityDifference = quantity - previousQuantity
            if (quantityDifference > 0) {
                Timber.d("<app> Increase quantity one by one")
                var count = quantityDifference

                while (count > 0) {
                    cartViewModel?.addProduct(
                        ConfigRepository.getSpecialProduct(),
                        buildEventContext(EventOrigin.CART)
                    )
                    count--
                }
            } else {
                Timber.d("<app> Decrease quantity one by one")
                var count = quantityDifference

                while (count < 0) {
                    cartViewModel?.removeProduct(
                        ConfigRepository.getSpecialProduct(),
                        buildEventContext(EventOrigin.CART)
                    )
                    count++
                }
            }
        }
    }

    /**
     * Must be called before addProduct, removeProduct, validateCart or updateQuantity have any
     * effect on the cart.
     */
    fun setCartViewModel(cartViewModel: CartViewModel) {
        this.cartViewModel = cartViewModel
    }

    /**
     * Only completed results change the message. A valid code gives the success colour and the
     * formatted "applied" text, an invalid one shows the server's message, and a missing result
     * shows the error's message or a fixed fallback. promoCodeLive is not set here; it follows
     * CartRepository.getPromoCode() on the next onCartFetched.
     */
    fun applyPromoCode(promoCode: String) {
        viewModelScope.launch {
            loadingEvent.value = Event(true)
            try {
                cartRepository.applyPromoCode(promoCode).collect { result ->
                    if (result.isComplete) {
                        if (result.data != null) {
                            val promoResult = result.data!!
                            if (promoResult.isValid) {
                                promoMessageColor.value = successColor
                                promoMessage.value = formatPromoCodeMessage(promoCode)
                            } else {
                                promoMessageColor.value = errorColor
                                promoMessage.value = promoResult.message
                            }
                        } else {
                            promoMessageColor.value = errorColor
                            promoMessage.value = result.error?.message ?: "Erreur inconnue"
                        }
                    }
                }
            } finally {
                // Runs even when collection throws or the coroutine is cancelled, so the loading
                // indicator is always turned off.
                loadingEvent.value = Event(false)
            }
        }
    }

    /**
     * The stored code is cleared before refreshCart, so the refetched cart and the later
     * getPromoCode read in onCartFetched happen after the reset.
     */
    fun clearPromoCode() {
        CartRepository.setPromoCode(null)
        appliedPromoCode.value = null
        promoMessage.value = null
        refreshCart()
    }

    fun removeProduct(product: Product) {
        cartViewModel?.removeProduct(product, buildEventContext(EventOrigin.CART))
    }

    /**
     * Only a positive user id starts the request; a missing member or an id of zero or less emits
     * the generic error at once without showing loading.
     */
    fun fetchLoyaltyInfo() {
        val userId = MemberRepository.getMember()?.userId
        if (userId != null && userId > 0) {
            loadingEvent.value = Event(true)
            viewModelScope.launch {
                cartRepository.fetchLoyaltyInfo(userId).collect { result ->
                    if (!result.isComplete) return@collect
                    loadingEvent.value = Event(false)
                    if (result.error != null) {
                        val errorMessage: String =
                            result.error?.message ?: getString(AppStrings.genericError)
                        errorEvent.value = Event(errorMessage)
                    } else {
                        redirectEvent.value = Event(true)
                    }
                }
            }
        } else {
            errorEvent.value = Event(getString(AppStrings.genericError))
        }
    }

    fun validateCart() {
        cartViewModel?.validateCart()
    }

    /**
     * Widens the configured minimum to Double so it can be compared directly with totalLive
     * values.
     */
    fun getMinimumOrderAmount(): Double {
        return ConfigRepository.getMinimumOrderAmount().toDouble()
    }

    fun addProduct(product: Product) {
        cartViewModel?.addProduct(product, buildEventContext(EventOrigin.CART))
    }

    fun isPaymentAvailable(): Boolean {
        return ConfigRepository.isPaymentEnabled()
    }

    fun resetPaymentAttemptState() {
        Timber.d("====> resetPaymentAttemptState")
        isEligibleForManualCheckout.value = false
    }


    /**
     * With the defaults, a plain call never clears the in-progress flag, so it does nothing while
     * LocalCart reports a payment transaction. Returning from an Edenred webview, or passing false
     * for a finished transaction, clears the flag first so the fetch can go ahead.
     */
    fun refreshCart(
        isBackFromWebView: Boolean = false,
        hasUserCompletedWebViewCheckoutTransaction: Boolean = true,
        intendedProvider: PaymentProvider? = null
    ) {
        Timber.d("=====> <app> refreshCart 1 isBackFromWebView=$isBackFromWebView intendedProvider=$intendedProvider")

        Timber.d("=====> <app> refreshCart 1 hasUserCompletedWebViewCheckoutTransaction=$hasUserCompletedWebViewCheckoutTransaction")

        Timber.d("=====> <app> refreshCart 1 LocalCart.isPaymentTransactionInProgress=" + LocalCart.isPaymentTransactionInProgress())

        // The Edenred balance is only checked when returning from an Edenred webview
        val isBackFromEdenRedTransaction =
            isBackFromWebView && intendedProvider == PaymentProvider.EDENRED

        // Example: isBackFromWebView true with PaymentProvider.EDENRED clears the flag, fetches
        // the cart and then checks the Edenred balance; with another provider and the default
        // completion flag, the flag is kept as it is.
        if (isBackFromEdenRedTransaction || !hasUserCompletedWebViewCheckoutTransaction) {
            Timber.d("=====> isPaymentTransactionInProgress = false = 1")
            LocalCart.setPaymentTransactionInProgress(false)
        }
        // Guard: Don't fetch cart if a payment transaction is actively managed by LocalCart
        if (LocalCart.isPaymentTransactionInProgress()) {
            return
        }
        // Turned off only when a complete result arrives in the collector below.
        loadingEvent.value = Event(true)

        Timber.d("=====> <app> refreshCart 2 isBackFromEdenRedTransaction=$isBackFromEdenRedTransaction")
        viewModelScope.launch {
            cartRepository.fetchCart().collect { result ->
                if (result.isComplete) {
                    Timber.d("=====> <app> refreshCart 3")
                    onCartFetched(result.data)
                    loadingEvent.value = Event(false)
                    // The balance check runs after onCartFetched, so the totals already show the
                    // refreshed cart when the error and redirect fire.
                    if (isBackFromEdenRedTransaction && result.data != null) {
                        checkEdenredBalance(result.data as Cart)
                    }
                }
            }
        }
    }


    private fun formatPromoCodeMessage(promoCode: String): String {
        return getContext().resources.getString(AppStrings.promoCodeApplied, promoCode)
    }

    private fun checkEdenredBalance(cart: Cart) {
        Timber.d("=====> <app> refreshCart 4")
        // Payment types are matched against the lowercase name of the enum value, the same rule
        // onCartFetched uses.
        val edenredPayment = cart.payments?.find {
            it.type == PaymentMethodKind.EDENRED.toString().lowercase()
        }

        Timber.d("=====> <app> refreshCart 5")
        // A missing Edenred payment and an amount of exactly 0.0 are treated alike: both emit the
        // empty-balance error and request a redirect.
        if ((edenredPayment?.amount ?: 0.0) == 0.0) {
            Timber.d("=====> <app> refreshCart 6")
            errorEvent.value = Event(getContext().resources.getString(AppStrings.edenredBalanceEmpty))
            redirectEvent.value = Event(true)
        }
    }

    /**
     * Returns localQuantity, not quantity, and 0 when the special product is not in the cart.
     */
    private fun getSpecialProductQuantity(items: List<CartItem>): Int {
        val specialProductId = ConfigRepository.getSpecialProductId()
        val item = items.find { it.product?.id == specialProductId }
        return item?.localQuantity ?: 0
    }

    private fun updateNextPromoCode(mediator: MediatorLiveData<String?>) {
        mediator.value = MemberRepository.getMember()?.getNextPromoCode()
    }

    private fun isTrdEmpty(total: Double): Boolean {
        Timber.d("====> totalTrd: $total")
        return total <= 0.0
    }

    private fun isTrPaperEmpty(total: Double): Boolean {
        Timber.d("====> totalTrPaper: $total")
        return total <= 0.0
    }

    /**
     * Emits a new info object on every call, even when slot and total have not changed.
     */
    private fun emitMinimumOrderDisplayInfo(
        mediator: MediatorLiveData<MinimumOrderDisplayInfo>,
        deliverySlot: DeliverySlot?,
        total: Double
    ) {
        mediator.value = MinimumOrderDisplayInfo(deliverySlot, total)

        Timber.d("=====> CartFragmentViewModel: minimumOrderDisplayInfo emitting - Slot: ${deliverySlot?.key}, Total: $total")
    }

    /**
     * A null cart sets every amount to 0.0 and hasUnlimitedFunds to false, and goes through the
     * reset branch, which clears manual-checkout eligibility.
     */
    private fun onCartFetched(cart: Cart?) {
        val defaultAmount = 0.0
        Timber.d("====> onCartFetched cart: $cart")

        total.value = cart?.total?.toDouble() ?: defaultAmount
        subtotal.value = cart?.subtotal?.toDouble() ?: defaultAmount
        deliveryFee.value = cart?.deliveryFee ?: defaultAmount
        serviceFee.value = cart?.serviceFee ?: defaultAmount
        amountDue.value = cart?.amountDue ?: defaultAmount
        // Remaining amount starts as the full amount due; nothing in this class lowers it
        // afterwards.
        remainingAmount.value = cart?.amountDue ?: defaultAmount
        val payments = cart?.payments
        // An empty or missing payments list is handled like a null cart and resets eligibility.
        if (cart != null && payments != null && !payments.isEmpty()) {
            // PAYGREEN is matched without regard to case, while the TR_PAPER and EDENRED names
            // must match in lowercase exactly.
            val hasVoucherPayment = payments.any {
                it.type == PaymentMethodKind.TR_PAPER.toString().lowercase() ||

                        PaymentType.PAYGREEN.value.equals(it.type, ignoreCase = true) ||

                        it.type == PaymentMethodKind.EDENRED.toString().lowercase()
            }
            // Eligible only when an amount is still due
            val eligibleForManualCheckout =
                hasVoucherPayment && ((cart.amountDue ?: defaultAmount) > 0.009)
            isEligibleForManualCheckout.value = eligibleForManualCheckout
        } else {
            resetPaymentAttemptState()
        }
        // Only the first payment of each type is used; more payments of the same type are not
        // added up.
        edenredAmount.value =
            cart?.payments?.find { it.type == PaymentMethodKind.EDENRED.toString().lowercase() }?.amount
                ?: defaultAmount
        trPaperAmount.value =
            cart?.payments
                ?.find { it.type == PaymentMethodKind.TR_PAPER.toString().lowercase() }?.amount ?: defaultAmount
        subventionAmount.value =
            cart?.payments
                ?.find { it.type == PaymentMethodKind.SUBVENTION.toString().lowercase() }?.amount ?: defaultAmount
        finalAmount.value =
            cart?.payments?.find { it.type == PaymentMethodKind.FINAL.toString().lowercase() }?.amount ?: defaultAmount
        // Only the presence of a payment of this type matters; its amount is not read.
        hasUnlimitedFunds.value =
            cart?.payments?.any { it.type == PaymentMethodKind.UNLIMITED_FUNDS.toString().lowercase() } == true
        val trPaperPayment =
            cart?.payments?.find { it.type == PaymentMethodKind.TR_PAPER.toString().lowercase() }
        // The balance comes from the TR_PAPER payment's details, unlike trPaperAmount, which uses
        // the payment's own amount.
        trPaperBalance.value = trPaperPayment?.details?.amount ?: defaultAmount

        // Runs on every cart update, so promoCodeLive always follows the repository's stored code
        // rather than what applyPromoCode was given.
        appliedPromoCode.value = CartRepository.getPromoCode()
    }

    /**
     * Items without a promotion or a discount price add 0.0; an empty list gives 0.0.
     */
    private fun sumPromotionDiscounts(items: List<CartItem>): Double {
        return items.sumOf { cartItem ->
            cartItem.promotion?.totalDiscountPrice?.toDouble() ?: 0.0
        }
    }

    /**
     * Uses quantity, not the localQuantity that getSpecialProductQuantity reads, and marks every
     * row as a cart row.
     */
    private fun toCollectionItems(items: List<CartItem>): List<CollectionItem.ProductItem> {
        return items.map { cartItem ->
            CollectionItem.ProductItem(
                isSwitch = true,
                isCart = true,
                product = cartItem.product,
                promotion = cartItem.promotion,
                quantityCount = cartItem.quantity
            )
        }
    }

    /**
     * When no cart item's product id equals the configured id, the list comes back unchanged;
     * items with a null product are always kept.
     */
    private fun filterSpecialProduct(items: List<CartItem>): List<CartItem> {
        val specialProductId = ConfigRepository.getSpecialProductId()
        return items.filter { cartItem -> cartItem.product?.id != specialProductId }
    }

}
