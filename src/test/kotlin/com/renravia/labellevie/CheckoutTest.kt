/*
 * Exercises the cart tab end to end on a tall screen. cartWith signs in, adds products from their
 * category pages and opens the tab. chooseAddressAndSlot sets what the address and slot screens
 * would leave. Each test clicks through the cart and checks amounts, dialogs and what the backend
 * records. The expected amounts work from a salad at 6,90 €, a tarte at 3,50 € and a compote at
 * 2,40 €.
 */
package com.renravia.labellevie

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import cart.CartRepository
import com.renravia.labellevie.data.models.request.LoginBody
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.data.repositories.CacheRepository
import com.renravia.labellevie.data.repositories.CategoriesRepository
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.renravia.labellevie.data.repositories.PaymentRepository
import com.renravia.labellevie.domain.entities.CreditCard
import com.renravia.labellevie.data.repositories.PromoCodeRepository
import com.renravia.labellevie.data.repositories.ShippingTimeRepository
import com.renravia.labellevie.domain.entities.Address
import com.renravia.labellevie.domain.entities.ShippingTime
import com.renravia.labellevie.ui.MainActivity
import com.renravia.labellevie.ui.components.productItem.ProductItemVerticalView
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import monitoring.PriceFormatter
import monitoring.navController
import monitoring.navHostFragment
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

/** The cart tab: lines and totals, promo code, options, the checks before paying, payment. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h3000dp")
class CheckoutTest {
    @get:Rule val backend = TestBackend()

    /**
     * These repositories and Session keep their values across tests in the same process. The cart,
     * address, slot, promo code and payment choices are cleared before each test so none leaks
     * into the next.
     */
    @Before fun noCheckoutYet() {
        CategoriesRepository.cartState.value = null
        AddressRepository.clearSelectedAddress()
        ShippingTimeRepository.setSelectedShippingTime(null)
        PromoCodeRepository.setCode(null)
        PromoCodeRepository.setDiscount(0.0)
        Session.hasSelectedHisShippingTime = false
        PaymentRepository.setCreditCards(emptyList())
        PaymentRepository.setPaymentMethod(null)
    }

    /**
     * Formats an amount the way the app does, so expected texts follow the app's own price format
     * instead of hard-coding it.
     */
    private fun price(amount: String) = PriceFormatter.format(BigDecimal(amount))

    /** Starts signed in (as Claire, who pays by the Stripe sheet, unless said), adds the products from their category pages as a user does, and opens the cart tab. */
    private fun cartWith(vararg products: Pair<String, String>, member: LoginBody = LoginBody("claire.martin@example.com", "Potager2024")): MainActivity {
        CacheRepository.saveToken(runBlocking { ApiClient.authApi.login(member).token })
        val activity = startToHome()
        waitUntil { MemberRepository.getMember() != null }
        // Waiting for a complete category fetch lets the category_id navigation below find its
        // products.
        runBlocking { CategoryRepository().fetchCategories().first { it.isComplete } }
        products.forEach { (categoryId, name) ->
            activity.navController.navigate(R.id.categoryViewPagerFragment, bundleOf("category_id" to categoryId))
            // Tiles are found by name among the RecyclerView's laid-out children, so the product
            // must fit on the page; the tall screen gives room.
            waitUntil { activity.findViewById<RecyclerView>(R.id.products)?.children?.any { it.name() == name } == true }
            val tile = activity.findViewById<RecyclerView>(R.id.products).children.first { it.name() == name }
            // The item count is read before the click, so each add is waited for as the count
            // rising by one.
            val count = CartRepository.getItemCount()
            tile.findViewById<View>(R.id.increase_button).performClick()
            waitUntil { CartRepository.getItemCount() == count + 1 }
        }
        val tabs = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        tabs.selectedItemId = R.id.cartFragment
        // One row per pair is expected, so the products passed must all be different.
        waitUntil { activity.rows().size == products.size }
        return activity
    }

    /**
     * Only product tiles have a name; other children give null and never match.
     */
    private fun View.name() = (this as? ProductItemVerticalView)?.findViewById<TextView>(R.id.tv_name)?.text

    private fun MainActivity.rows(): List<View> = findViewById<LinearLayout>(R.id.cart_products_container)?.children?.toList().orEmpty()

    /**
     * first throws NoSuchElementException when no row has that name.
     */
    private fun MainActivity.row(name: String) = rows().first { it.findViewById<TextView>(R.id.cart_item_name).text == name }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Only a dialog that is still showing counts, so one dismissed at an earlier step cannot
     * match.
     */
    private fun dialogMessage(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test fun theCartShowsItsLinesWithTheirStepperTotalsAndIsCleared() {
        val activity = cartWith("traiteur" to "Salade de quinoa", "traiteur" to "Tarte aux pommes", "epicerie" to "Compote de pommes")
        // 6,90 + 3,50 + 2,40 gives the 12,80 subtotal; the cart discount of 0,40 is shown on its
        // own line.
        assertEquals(price("12.80"), activity.text(R.id.subtotal_value))
        assertEquals(price("-0.40"), activity.text(R.id.cart_discount_value))

        activity.row("Salade de quinoa").findViewById<View>(R.id.increase_button).performClick()
        // The quantity is read from the cart state, so the click is known to be applied before the
        // screen is checked.
        waitUntil { CategoriesRepository.cartState.value?.cartItems?.first { it.product?.id == "P100" }?.quantity == 2 }
        waitUntil { activity.text(R.id.subtotal_value) == price("19.70") }
        // With one more salad the subtotal is 12,80 + 6,90 = 19,70, and after the 0,40 discount
        // the total is 19,30, which the pay button repeats.
        assertEquals(price("19.30"), activity.text(R.id.total_value))
        assertEquals("Payer " + price("19.30"), activity.text(R.id.btn_checkout))

        activity.row("Tarte aux pommes").findViewById<View>(R.id.decrease_button).performClick()
        // Decreasing the tarte from one removes its line, leaving two rows and no P101 line in the
        // cart state.
        waitUntil { activity.rows().size == 2 }
        assertEquals(null, CategoriesRepository.cartState.value?.cartItems?.firstOrNull { it.product?.id == "P101" })

        activity.findViewById<View>(R.id.btn_clear_cart).performClick()
        // Clearing empties both the rows and the cart state's lines, and the empty-cart view
        // shows.
        waitUntil { activity.findViewById<View>(R.id.empty_cart).visibility == View.VISIBLE }
        assertEquals(0, activity.rows().size)
        assertEquals(emptyList<Any>(), CategoriesRepository.cartState.value?.cartItems)
    }

    private fun MainActivity.applyPromoCode(code: String) {
        findViewById<EditText>(R.id.promo_code_input).setText(code)
        findViewById<View>(R.id.btn_promo_code).performClick()
    }

    private fun MainActivity.promoError(): String? =
        findViewById<TextView>(R.id.promo_code_error).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    @Test fun aPromoCodeIsCheckedByTheBackendThenRemoved() {
        val activity = cartWith("traiteur" to "Salade de quinoa", "traiteur" to "Tarte aux pommes")
        // The backend refuses the expired code and the unknown code, each with its own message in
        // the promo error view.
        activity.applyPromoCode("ETE2020")
        waitUntil { activity.promoError() == "Ce code promo a expiré." }
        activity.applyPromoCode("INCONNU")
        waitUntil { activity.promoError() == "Ce code promo n'existe pas." }

        activity.applyPromoCode("cafe5")
        waitUntil { activity.findViewById<View>(R.id.promo_discount_value).visibility == View.VISIBLE }
        // The accepted code takes off 0,52, which is 5 % of the 10,40 subtotal, so the total drops
        // to 9,88 and the button reads "Retirer".
        assertEquals(price("-0.52"), activity.text(R.id.promo_discount_value))
        waitUntil { activity.text(R.id.total_value) == price("9.88") }
        assertEquals("Retirer", activity.text(R.id.btn_promo_code))

        // The same button now removes the code: the total goes back to 10,40 and the discount line
        // hides.
        activity.findViewById<View>(R.id.btn_promo_code).performClick()
        waitUntil { activity.text(R.id.total_value) == price("10.40") }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.promo_discount_value).visibility)
    }

    @Test fun theOnboardingCardAppliesTheMembersNextCodeWhichHasAMinimum() {
        val activity = cartWith("traiteur" to "Salade de quinoa")
        val card = activity.findViewById<View>(R.id.onboarding_promo_code)
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals("10 € offerts dès 30 € d'achat avec BIENVENUE10", activity.text(R.id.tv_text))
        // The card applies the member's next code, but the 6,90 cart is below its 30 € minimum, so
        // the code is refused and the total stays 6,90.
        card.findViewById<View>(R.id.onboarding_promo_root).performClick()
        waitUntil { activity.promoError() == "Ce code est valable dès ${price("30.00")} d'achat." }
        assertEquals(price("6.90"), activity.text(R.id.total_value))
    }

    @Test fun cutleryGiftMessageAndNewsletterChoiceAreKept() {
        val activity = cartWith("traiteur" to "Salade de quinoa")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ustensil_section).visibility)
        assertEquals(price("0.50") + " l’unité", activity.text(R.id.ustensil_unit_price))
        // The cutlery switch adds one unit of product 9001 and the plus button a second. Cutlery
        // is not a cart row, yet it counts in the subtotal: 6,90 + 2 × 0,50 = 7,90.
        activity.findViewById<View>(R.id.switch_ustensil).performClick()
        waitUntil { CartRepository.getQuantity("9001") == 1 && activity.text(R.id.ustensil_quantity) == "1" }
        activity.findViewById<View>(R.id.btn_ustensil_add).performClick()
        waitUntil { CartRepository.getQuantity("9001") == 2 && activity.text(R.id.ustensil_quantity) == "2" }
        assertEquals(1, activity.rows().size)
        assertEquals(price("7.90"), activity.text(R.id.subtotal_value))

        activity.findViewById<View>(R.id.switch_gift_message).performClick()
        activity.findViewById<EditText>(R.id.gift_message_input).setText("Bon appétit !")
        // The gift message is stored in preferences while it is set, with no save step and no
        // wait.
        assertEquals("Bon appétit !", preferences.PreferenceStore.getString("option_gift_message", ""))

        activity.findViewById<View>(R.id.switch_optin).performClick()
        // The newsletter switch updates the member, read back here from MemberRepository, and
        // stays checked.
        waitUntil { MemberRepository.getMember()?.optin == true }
        assertTrue(activity.findViewById<SwitchCompat>(R.id.switch_optin).isChecked)
    }

    /**
     * Has a 3 € minimum and free delivery from 10 €. A 10,40 salad-and-tarte cart clears both, so
     * the 2,90 € fee is not charged, as the 10,40 order total shows.
     */
    private val slot = ShippingTime(
        key = "NOVA-D1-12", text = "Jeudi 14 mars, 12h - 13h", value = 1.0, maxDeliveryTime = 60.0,
        paidShippingFrom = 3.0, freeShippingFrom = 10.0, shippingFee = 2.90,
    )

    /** The address and slot as their screens leave them chosen. */
    private fun chooseAddressAndSlot(address: Address = Address(id = 501, name = "Tour Nova - Hall B", postalCode = "92400", city = "Courbevoie"), shippingTime: ShippingTime = slot) {
        AddressRepository.setSelectedAddress(address)
        ShippingTimeRepository.setSelectedShippingTime(shippingTime)
        Session.hasSelectedHisShippingTime = true
    }

    /**
     * Dismisses the latest dialog so that the next step's dialog is the one dialogMessage reads.
     */
    private fun dismissDialog() = ShadowDialog.getLatestDialog().dismiss()

    @Test fun checkoutStopsWithoutAnAddressThenTheSheetAnswersNotPaid() {
        val activity = cartWith("traiteur" to "Salade de quinoa", "traiteur" to "Tarte aux pommes")
        // Without an address the checkout stops and lists what is missing, each item on its own "-
        // " line.
        activity.findViewById<View>(R.id.btn_checkout).performClick()
        waitUntil { dialogMessage()?.contains("- Adresse de livraison") == true }
        dismissDialog()

        chooseAddressAndSlot()
        // With an address and slot the payment sheet opens, but it does not complete, so the app
        // shows its transaction error; the cart keeps both lines and the pay button stays.
        activity.findViewById<View>(R.id.btn_checkout).performClick()
        waitUntil { dialogMessage() == "Une erreur est survenue lors de la transaction. Veuillez vérifier votre moyen de paiement et ré-essayer." }
        assertEquals(2, CartRepository.getItemCount())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_checkout).visibility)
    }

    @Test fun aPaymentTheTestLetsSucceedShowsTheOrderTheBackendCreated() {
        val activity = cartWith("traiteur" to "Salade de quinoa", "traiteur" to "Tarte aux pommes")
        chooseAddressAndSlot()
        // The test sets the result the next payment sheet gives: Completed.
        PaymentSheet.nextResult = PaymentSheetResult.Completed
        activity.findViewById<View>(R.id.btn_checkout).performClick()
        waitUntil { activity.navController.currentDestination?.id == R.id.orderSuccessFragment }
        assertEquals("Tour Nova - Hall B, 92400 Courbevoie", activity.text(R.id.order_success_address))
        assertEquals("Jeudi 14 mars, 12h - 13h", activity.text(R.id.order_success_slot))
        // The success screen formats its total with "%.2f€" rather than PriceFormatter, so the
        // expected text is built the same way.
        assertEquals(String.format("%.2f€", BigDecimal("10.40")), activity.text(R.id.order_success_total))
        assertEquals(0, CartRepository.getItemCount())

        // Stripe tells the backend the intent succeeded: the order is placed, the cart emptied.
        val webhook = """{"payment_intent_client_secret":"${PaymentSheet.lastPresentedClientSecret}","status":"succeeded"}"""
        OkHttpClient().newCall(Request.Builder().url(backend.server.baseUrl + "api/v1/payments/webhook")
            .post(webhook.toRequestBody("application/json".toMediaType())).build()).execute().use { assertEquals(200, it.code) }
        // The newest pending order, the one with the highest id, is the one just placed; a null id
        // counts as 0.
        val order = runBlocking { ApiClient.authApi.fetchOrders("pending") }.maxBy { it.id ?: 0 }
        assertEquals(BigDecimal("10.40"), order.amount)
        // One salad and one tarte, 6,90 + 3,50 = 10,40, match the amount.
        assertEquals(listOf("P100" to 1, "P101" to 1), order.products.orEmpty().map { it.productId to it.quantity })
        assertEquals(emptyList<Any>(), runBlocking { ApiClient.authApi.getCart() }.cartItems)
    }

    @Test fun aCartUnderTheSlotsMinimumIsStopped() {
        val activity = cartWith("traiteur" to "Tarte aux pommes")
        // Raising the slot's minimum to 15 € stops the 3,50 tarte cart before payment, with that
        // minimum in the message.
        chooseAddressAndSlot(shippingTime = slot.copy(paidShippingFrom = 15.0, freeShippingFrom = 30.0))
        activity.findViewById<View>(R.id.btn_checkout).performClick()
        waitUntil { dialogMessage() == "Minimum de commande : ${price("15.00")}" }
    }

    @Test fun anAddressTheBackendDoesNotKnowShowsItsError() {
        val activity = cartWith("traiteur" to "Tarte aux pommes")
        // The backend does not know address id 999, so the checkout shows the backend's message
        // for it.
        chooseAddressAndSlot(address = Address(id = 999, name = "Ailleurs"))
        activity.findViewById<View>(R.id.btn_checkout).performClick()
        waitUntil { dialogMessage() == "Adresse de livraison inconnue." }
    }

    @Test fun theMemberInfoDialogChecksThePhoneAndSavesTheMember() {
        // For this member, tapping the meal voucher row opens the member info dialog, as the wait
        // on phone_input shows.
        val activity = cartWith("traiteur" to "Tarte aux pommes", member = LoginBody("julie.durand@example.com", "Cerise2024"))
        chooseAddressAndSlot()
        activity.findViewById<View>(R.id.select_tr_digital).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.phone_input) != null }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.findViewById<EditText>(R.id.firstname_input)!!.setText("Claire")
        dialog.findViewById<EditText>(R.id.lastname_input)!!.setText("Martin")
        dialog.findViewById<EditText>(R.id.phone_input)!!.setText("0612")
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button checks the phone before closing: "0612" is refused with a message
        // under the field, and the dialog stays open for a second try.
        assertEquals("Le numéro de téléphone n'est pas valide.", dialog.findViewById<TextView>(R.id.phone_error)!!.text.toString())
        dialog.findViewById<EditText>(R.id.phone_input)!!.setText("0612345678")
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // A ten-digit number is accepted; the member is saved with it and then counts as complete.
        waitUntil { MemberRepository.getMember()?.phone == "0612345678" }
        assertTrue(MemberRepository.getMember()!!.isProfilComplete)
    }

    /**
     * The transaction failure message shared by the card tests.
     */
    private val failureMessage = "Une erreur est survenue lors de la transaction. Veuillez vérifier votre moyen de paiement et ré-essayer."

    @Test fun aSavedCardIsRequiredThenItsPaymentFailsAt3DSecure() {
        val activity = cartWith("traiteur" to "Salade de quinoa", member = LoginBody("julie.durand@example.com", "Cerise2024"))
        // The application started before the rule pointed remote config at the stand-in: Stripe is set up with the fetched key.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        waitUntil { !ConfigRepository.stripeApiKey.isNullOrEmpty() }
        (activity.application as App).initStripe(ConfigRepository.stripeApiKey)
        chooseAddressAndSlot()
        activity.findViewById<View>(R.id.btn_checkout).performClick()
        waitUntil { dialogMessage() == "Veuillez sélectionner un moyen de paiement." }
        dismissDialog()

        // A default Visa card is now saved, so the checkout gets past the payment-method check and
        // tries the card. It fails at 3-D Secure with the shared message, and the salad stays in
        // the cart.
        PaymentRepository.setCreditCards(listOf(CreditCard(id = 7, brand = "Visa", last4 = "4242", expMonth = 12, expYear = 2030, isDefault = true, paymentMethodId = "pm_visa")))
        activity.findViewById<View>(R.id.btn_checkout).performClick()
        waitUntil { dialogMessage() == failureMessage }
        assertEquals(1, CartRepository.getItemCount())
    }

    @Test fun mealVouchersArePaidOnTheWebPaymentPage() {
        // The voucher card is set before the app starts, so the cart offers it on the
        // select_tr_digital row, labelled with its sub-type and last four digits.
        PaymentRepository.setCreditCards(listOf(CreditCard(id = 8, last4 = "0001", expMonth = 1, expYear = 2031, paygreenSubType = "SWILE", stripeToken = "ins_swile")))
        val activity = cartWith("traiteur" to "Salade de quinoa", "traiteur" to "Tarte aux pommes", member = LoginBody("hugo.leroy@example.com", "Poireau2024"))
        chooseAddressAndSlot()
        assertEquals("Payer avec ma carte SWILE •••• 0001", activity.findViewById<com.renravia.labellevie.ui.components.SelectorRowView>(R.id.select_tr_digital).text1.toString())
        activity.findViewById<View>(R.id.select_tr_digital).performClick()
        waitUntil { activity.navController.currentDestination?.id == R.id.webPaymentFragment }
        waitUntil { activity.navHostFragment.childFragmentManager.fragments.lastOrNull()?.view is android.webkit.WebView }
        val webView = activity.navHostFragment.childFragmentManager.fragments.last().view as android.webkit.WebView
        val page = org.robolectric.Shadows.shadowOf(webView)
        assertTrue(page.lastLoadedUrl.startsWith(backend.server.baseUrl + "payment/page/"))
        // The order id is the last path segment of the payment page URL the web view loaded.
        val orderId = page.lastLoadedUrl.substringAfterLast('/')

        // The page's provider accepts the payment (the test's own call), then the page returns to its success address.
        OkHttpClient().newCall(Request.Builder().url(backend.server.baseUrl + "payment/success?order=$orderId").build()).execute().use { assertEquals(200, it.code) }
        // The String overload of shouldOverrideUrlLoading is deprecated, hence the suppression.
        // Calling it acts out the page moving to its success address, which the app handles by
        // showing the order.
        @Suppress("DEPRECATION")
        page.webViewClient.shouldOverrideUrlLoading(webView, backend.server.baseUrl + "payment/success?order=$orderId")
        waitUntil { activity.navController.currentDestination?.id == R.id.orderSuccessFragment }
        assertEquals(String.format("%.2f€", BigDecimal("10.40")), activity.text(R.id.order_success_total))
        // The backend holds the order at the cart's 10,40.
        assertEquals(BigDecimal("10.40"), runBlocking { ApiClient.authApi.fetchOrder(orderId) }.amount)
    }

    /** A backend call as another member's app makes it. */
    private fun post(path: String, json: String, token: String) = OkHttpClient().newCall(
        Request.Builder().url(backend.server.baseUrl + path).header("Authorization", "token $token")
            .post(json.toRequestBody("application/json".toMediaType())).build(),
    ).execute().use { assertEquals(200, it.code) }

    /**
     * Another member takes the tarte stock with five tartes on the same slot before this checkout.
     * The checkout then drops this cart's one tarte and stops, leaving only the salad.
     */
    @Test fun stockAnotherOrderTookIsTakenOutAndStopsTheCheckout() {
        val activity = cartWith("traiteur" to "Salade de quinoa", "traiteur" to "Tarte aux pommes")
        chooseAddressAndSlot()
        val julie = runBlocking { ApiClient.authApi.login(LoginBody("julie.durand@example.com", "Cerise2024")).token }
        post("api/v1/cart/bulk", """{"product_id":"P101","quantity":5}""", julie)
        post("api/v1/orders/confirm-payment", """{"shipping_address":501,"slot_key":"NOVA-D1-12","cash":1}""", julie)

        activity.findViewById<View>(R.id.btn_checkout).performClick()
        waitUntil { dialogMessage() == "Produits retirés faute de stock :\n- Tarte aux pommes (1)" }
        // The backend's cart agrees: only P100 remains.
        assertEquals(listOf("P100"), runBlocking { ApiClient.authApi.getCart() }.cartItems.orEmpty().map { it.product?.id })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_checkout).visibility)
    }

    /** The seed's morning slot of PAR11, which serves the Résidence Belleville: cash and tranquility allowed, 20 € at least, 2,90 € below 60 €. */
    private val morningSlot = ShippingTime(
        key = "PAR11-D1-08", text = "Demain - entre 8h et 10h (+2,90 €)", shippingFee = 2.9, freeShippingFrom = 60.0,
        paidShippingFrom = 20.0, isCashAllowed = true, isTranquilityAllowed = true,
    )

    @Test fun cashExcludesTheTranquilityOptionAndPlacesTheOrderAtOnce() {
        // The address, slot and cash payment are chosen before the app starts, so the cart opens
        // with "Espèces" already selected.
        chooseAddressAndSlot(Address(id = 505, name = "Résidence Belleville", postalCode = "75019", city = "Paris"), morningSlot)
        PaymentRepository.setPaymentMethod("cash")
        val activity = cartWith("traiteur" to "Salade de quinoa", "traiteur" to "Tarte aux pommes", member = LoginBody("julie.durand@example.com", "Cerise2024"))
        assertEquals("Espèces", activity.findViewById<com.renravia.labellevie.ui.components.SelectorRowView>(R.id.select_payment_method).text1.toString())
        val tranquility = activity.findViewById<SwitchCompat>(R.id.switch_tranquility)
        assertEquals(View.VISIBLE, tranquility.visibility)
        // Turning tranquility on while paying cash is refused in a dialog, and the switch is
        // turned back off.
        tranquility.performClick()
        waitUntil { dialogMessage() == "L'option tranquillité n'est pas disponible avec le paiement en espèces." }
        assertEquals(false, tranquility.isChecked)
        dismissDialog()

        // Two more salads reach the slot's minimum; below 60 € its fee is paid, by the backend's count too.
        listOf("17.30", "24.20").forEach { subtotal ->
            activity.row("Salade de quinoa").findViewById<View>(R.id.increase_button).performClick()
            // Each click adds a 6,90 salad, 10,40 → 17,30 → 24,20, which passes the slot's 20 €
            // minimum.
            waitUntil { activity.text(R.id.subtotal_value) == price(subtotal) }
        }
        // 24,20 + 2,90 = 27,10.
        assertEquals(price("27.10"), activity.text(R.id.total_value))
        activity.findViewById<View>(R.id.btn_checkout).performClick()
        waitUntil { activity.navController.currentDestination?.id == R.id.orderSuccessFragment }
        assertEquals(String.format("%.2f€", BigDecimal("27.10")), activity.text(R.id.order_success_total))
        // In cash, the checkout click alone places the order, with no webhook, so it is the
        // member's single pending order.
        val order = runBlocking { ApiClient.authApi.fetchOrders("pending") }.single()
        assertEquals(BigDecimal("27.10"), order.amount)
        assertEquals(emptyList<Any>(), runBlocking { ApiClient.authApi.getCart() }.cartItems)
    }
}
