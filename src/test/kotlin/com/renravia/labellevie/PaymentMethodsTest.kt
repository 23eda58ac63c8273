/*
 * Covers the payment-method screens against TestBackend: listing the member's saved cards,
 * choosing one in select mode, adding a card through the card component sheet or the plain form,
 * and choosing a meal-voucher provider. Most tests cache a token through the API, start home and
 * open the cards screen. Results are then read from three places: the backend's card list,
 * PaymentSelectionStore's selected card and the activity's PaymentViewModel payment method. The
 * sheet is found as the last DialogFragment under the nav host, and its form fields are reached by
 * child position. PaymentSelectionStore and the thread's uncaught-exception handler outlive a
 * test, so both are reset after each one.
 */
package com.renravia.labellevie

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import com.renravia.labellevie.data.models.request.LoginBody
import com.renravia.labellevie.data.repositories.CacheRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.data.repositories.PaymentSelectionStore
import com.renravia.labellevie.ui.MainActivity
import com.renravia.labellevie.ui.creditcard.CreditCardsActivity
import kotlinx.coroutines.runBlocking
import monitoring.navController
import monitoring.navHostFragment
import monitoring.navigateSafely
import monitoring.navigateToCreditCards
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.shadows.ShadowDialog
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import payment.PaymentMethod
import payment.PaymentViewModel

/** Payment methods: my cards, the card component sheet, the add-card form, meal-voucher providers. */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsTest {
    @get:Rule val backend = TestBackend()

    /**
     * One test installs a handler on the test thread, and the selected card is global. Both are
     * cleared so later tests start with no chosen card and with default crash handling.
     */
    @After fun forgetChoice() {
        PaymentSelectionStore.clear()
        Thread.currentThread().uncaughtExceptionHandler = null
    }

    /**
     * The token is cached before home starts, so the app loads as that member. Waiting for
     * MemberRepository means the member is known before any cards screen opens. The default member
     * has two saved cards.
     */
    private fun signedInHome(email: String = "claire.martin@example.com", password: String = "Potager2024"): MainActivity {
        CacheRepository.saveToken(runBlocking { ApiClient.authApi.login(LoginBody(email, password)).token })
        return startToHome().also { waitUntil { MemberRepository.getMember() != null } }
    }

    /** The view of the sheet shown over the screen. */
    private fun MainActivity.sheetView(): View? =
        navHostFragment.childFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.view

    private fun MainActivity.rows(): LinearLayout = findViewById(R.id.credit_cards_list)

    private fun LinearLayout.labels() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.card_label).text.toString() }

    private fun MainActivity.openCards(count: Int): LinearLayout {
        navigateToCreditCards()
        // Both conditions are needed, because the destination can be current before the list is
        // filled, and reading it then would see too few rows.
        waitUntil { navController.currentDestination?.id == R.id.creditCardsFragment && findViewById<LinearLayout?>(R.id.credit_cards_list)?.childCount == count }
        return rows()
    }

    private fun dialogMessage() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * The blocking API call reads the backend's card list directly, whatever the screen shows.
     */
    private fun cardsOnBackend() = runBlocking { ApiClient.authApi.fetchCreditCards() }

    /**
     * Reads the activity-scoped PaymentViewModel's current payment method; the value is null until
     * one is set.
     */
    private fun MainActivity.paymentChoice() = ViewModelProvider(this)[PaymentViewModel::class.java].paymentMethod.value

    /** Taps add card; the card component sheet shows its form once ready. */
    private fun MainActivity.openSheet(): LinearLayout {
        findViewById<View>(R.id.add_card_button).performClick()
        waitUntil { navController.currentDestination?.id == R.id.checkoutComponentFragment }
        // The sheet navigates first and shows its checkout container later, once it is ready; the
        // progress indicator must be hidden by then.
        waitUntil { sheetView()?.findViewById<View>(R.id.checkout_container)?.visibility == View.VISIBLE }
        assertEquals(View.GONE, sheetView()!!.findViewById<View>(R.id.progress_indicator).visibility)
        // The card form is the first child of the checkout container.
        return sheetView()!!.findViewById<ViewGroup>(R.id.checkout_container).getChildAt(0) as LinearLayout
    }

    /**
     * Form children by position: 0 is the number, 1 the expiry, 2 the CVC, 3 the error text and 4
     * the submit control, which is clicked last.
     */
    private fun fillSheet(form: LinearLayout, number: String, expiry: String, cvc: String) {
        (form.getChildAt(0) as EditText).setText(number)
        (form.getChildAt(1) as EditText).setText(expiry)
        (form.getChildAt(2) as EditText).setText(cvc)
        form.getChildAt(4).performClick()
    }

    @Test fun myCardsListsTheSeededCardsAndATappedCardIsChosenInSelectMode() {
        val activity = signedInHome()
        val rows = activity.openCards(2)
        assertEquals(listOf("Visa •••• 4242", "Mastercard •••• 4444"), rows.labels())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.google_pay_row).visibility)
        // In select mode, tapping the second card returns home with card id 2 chosen and credit
        // card as the payment method.
        rows.getChildAt(1).performClick()
        waitUntil { activity.navController.currentDestination?.id == R.id.homeFragment }
        assertEquals(2, PaymentSelectionStore.selectedCard?.id)
        assertEquals(PaymentMethod.CREDIT_CARD, activity.paymentChoice())
    }

    @Test fun aValidCardAddedInTheComponentSheetIsSavedListedAndSelected() {
        val activity = signedInHome()
        activity.openCards(2)
        fillSheet(activity.openSheet(), "4000 0566 5566 5556", "12/30", "123")
        waitUntil { activity.navController.currentDestination?.id == R.id.homeFragment }
        // The added card is stored after the two saved cards and also becomes the selected card.
        assertEquals(listOf("4242", "4444", "5556"), cardsOnBackend().map { it.last4 })
        assertEquals("5556", PaymentSelectionStore.selectedCard?.last4)
    }

    @Test fun aCardSavedJustBeforeTheAppGoesToTheBackgroundIsSelectedOnReturn() {
        val crashes = mutableListOf<Throwable>()
        // Exceptions reaching this thread's uncaught handler are collected and must be empty at
        // the end, so a crash during the background round trip fails the test.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        CacheRepository.saveToken(runBlocking { ApiClient.authApi.login(LoginBody("claire.martin@example.com", "Potager2024")).token })
        // The controller is built directly so the test can pause, stop and restart the activity
        // itself.
        val app = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = app.get()
        waitUntil { activity.navController.currentDestination?.id == R.id.homeFragment && MemberRepository.getMember() != null }
        activity.openCards(2)
        fillSheet(activity.openSheet(), "4000 0566 5566 5556", "12/30", "123")
        // Runs the main looper's queued work before the activity is paused.
        shadowOf(Looper.getMainLooper()).idle()
        // Once state is saved, a FragmentManager throws on a plain commit, so the save result
        // arriving in this stopped window is the case under test.
        app.pause().saveInstanceState(Bundle()).stop()
        // Advances the main looper clock one second while stopped, so delayed work runs in the
        // background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        app.restart().resume()
        waitUntil { activity.navController.currentDestination?.id == R.id.homeFragment }
        // After restart and resume, the card saved in the background must be the selected one.
        assertEquals("5556", PaymentSelectionStore.selectedCard?.last4)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test fun anInvalidNumberInTheSheetShowsTheErrorAndSavesNothing() {
        val activity = signedInHome()
        activity.openCards(2)
        val form = activity.openSheet()
        fillSheet(form, "4000 0566 5566 5557", "12/30", "123")
        // The error TextView is form child 3.
        val error = form.getChildAt(3) as TextView
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("Numéro de carte invalide", error.text.toString())
        // On a rejected number the sheet stays open, and the backend keeps its two cards.
        assertEquals(R.id.checkoutComponentFragment, activity.navController.currentDestination?.id)
        assertEquals(2, cardsOnBackend().size)
    }

    @Test fun anEdenredCardInTheSheetOffersEdenredAndSelectsItAsPayment() {
        val activity = signedInHome()
        activity.openCards(2)
        fillSheet(activity.openSheet(), "5314 2200 0000 0012", "12/30", "123")
        // This card number brings up a dialog offering meal-voucher payment instead of saving a
        // card.
        waitUntil { dialogMessage() == activity.getString(R.string.payment_edenred_card_message) }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { activity.paymentChoice() == PaymentMethod.TR_DIGITAL_EDENRED }
        // Accepting the offer sets the voucher payment method and then opens the web payment page.
        waitUntil { activity.navController.currentDestination?.id == R.id.webPaymentFragment }
        // The authentication URL is read from the view model rather than from the page.
        val link = ViewModelProvider(activity)[PaymentViewModel::class.java].authenticationUrl.value?.peekContent()
        assertEquals("https://auth.edenred.example/oauth/authorize?client_id=labellevie&member=101", link)
    }

    @Test fun anEdenredLinkLostOnTheNetworkShowsTheError() {
        val activity = signedInHome()
        activity.openCards(2)
        fillSheet(activity.openSheet(), "5314 2200 0000 0012", "12/30", "123")
        waitUntil { dialogMessage() == activity.getString(R.string.payment_edenred_card_message) }
        // Stopping the backend before accepting makes the link request fail, and that failure must
        // show payment_edenred_error.
        backend.server.stop()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { dialogMessage() == activity.getString(R.string.payment_edenred_error) }
    }

    @Test fun aCardTypedInTheFormIsTokenizedLinkedAndSaved() {
        val activity = signedInHome()
        activity.openCards(2)
        // The plain add-card form is opened by destination id, because the add button opens the
        // sheet instead.
        activity.navigateSafely(R.id.creditCardAddFragment)
        waitUntil { activity.findViewById<View?>(R.id.number_edit_text) != null }
        activity.findViewById<EditText>(R.id.number_edit_text).setText("4242424242424241")
        activity.findViewById<EditText>(R.id.expiration_month_edit_text).setText("12")
        activity.findViewById<EditText>(R.id.expiration_year_edit_text).setText("2031")
        activity.findViewById<EditText>(R.id.cvc_edit_text).setText("123")
        activity.findViewById<View>(R.id.save_button).performClick()
        // The first number is refused with this message, and the backend still has only its two
        // cards.
        waitUntil { dialogMessage() == "Le numéro de carte est incorrect." }
        assertEquals(2, cardsOnBackend().size)

        activity.findViewById<EditText>(R.id.number_edit_text).setText("4242424242424242")
        activity.findViewById<View>(R.id.save_button).performClick()
        waitUntil { activity.navController.currentDestination?.id == R.id.creditCardsFragment }
        // drop(2) skips the two saved cards; the one new card must have brand Visa and year 2031.
        assertEquals(listOf("Visa" to 2031), cardsOnBackend().drop(2).map { it.brand to it.expYear })
    }

    @Test fun aMealVoucherProviderIsChosenOrItsAuthPageOpened() {
        val activity = signedInHome()
        activity.navigateSafely(R.id.trProviderSelectionBottomSheet)
        // The provider sheet is ready once its list shows three rows.
        waitUntil { activity.sheetView()?.findViewById<RecyclerView>(R.id.providers_recycler)?.childCount == 3 }
        val list = activity.sheetView()!!.findViewById<RecyclerView>(R.id.providers_recycler)
        val names = (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.provider_name).text.toString() }
        assertEquals(listOf("Up", "Swile", "Edenred"), names)
        // Tapping the first provider chooses it and closes the sheet.
        list.getChildAt(0).performClick()
        waitUntil { activity.navController.currentDestination?.id != R.id.trProviderSelectionBottomSheet }
        assertEquals(PaymentMethod.TR_DIGITAL_PAYGREEN_UP, activity.paymentChoice())

        // With a preselected provider argument and no tap, the sheet sets the voucher payment and
        // goes straight to the web payment page.
        activity.navigateSafely(R.id.trProviderSelectionBottomSheet, android.os.Bundle().apply { putString("ARG_PRESELECTED_PROVIDER", "edenred") })
        waitUntil { activity.paymentChoice() == PaymentMethod.TR_DIGITAL_EDENRED }
        waitUntil { activity.navController.currentDestination?.id == R.id.webPaymentFragment }
        val link = ViewModelProvider(activity)[PaymentViewModel::class.java].authenticationUrl.value?.peekContent()
        assertEquals("https://auth.edenred.example/oauth/authorize?client_id=labellevie&member=101", link)
        // Once the voucher authentication page opens, the cart reports a payment transaction in
        // progress.
        assertTrue(cart.CartRepository.isPaymentTransactionInProgress)
    }

    @Test fun theOlderCardsActivityShowsTheCardsScreenInSelectMode() {
        signedInHome()
        // The activity gets is_select set to true, so it opens in select mode with the Google Pay
        // row shown.
        val activity = Robolectric.buildActivity(CreditCardsActivity::class.java, Intent().putExtra("is_select", true)).setup().get()
        waitUntil { activity.findViewById<LinearLayout?>(R.id.credit_cards_list)?.childCount == 2 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.google_pay_row).visibility)
        activity.findViewById<LinearLayout>(R.id.credit_cards_list).getChildAt(0).performClick()
        // The selection is asserted with no wait, so tapping a card here sets it right away.
        assertEquals(1, PaymentSelectionStore.selectedCard?.id)
    }

    @Test fun withNoCardInSelectModeTheAddStartsByItselfWithStripesSheet() {
        // This member has no saved card, which makes select mode start adding a card on its own.
        val activity = signedInHome("lucas.martin@example.com", "Verger2024")
        // nextResult is set before the cards screen opens, so the sheet that opens by itself
        // returns this failure, and its message must appear as the dialog.
        PaymentSheet.nextResult = PaymentSheetResult.Failed(Exception("Votre carte a été refusée."))
        activity.navigateToCreditCards()
        waitUntil { dialogMessage() == "Votre carte a été refusée." }
        // After the failure, the progress view is hidden and the empty state is shown.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.credit_cards_progress).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.credit_cards_empty).visibility)
    }
}
