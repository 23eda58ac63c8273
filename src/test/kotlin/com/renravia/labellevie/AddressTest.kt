/*
 * Drives the address screens against the test backend, signed in as the member with two saved
 * addresses. It covers the checkout's address sheet, the add form and its postal code lookup, the
 * search and its chips, the B2B request and search, the autocomplete of AddressActivity and the
 * delivery slot screen. Each test signs in through startSignedIn, navigates, and waits with
 * waitUntil for the screen to settle. It then checks what the views show and what the repositories
 * and the backend now hold.
 */
package com.renravia.labellevie

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import api.ApiClient
import com.renravia.labellevie.data.models.request.LoginBody
import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.data.repositories.CacheRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.data.repositories.ShippingTimeRepository
import com.renravia.labellevie.ui.MainActivity
import com.renravia.labellevie.ui.pages.address.form.AddressFormFragment
import com.renravia.labellevie.ui.pages.address.list.AddressListBottomSheetFragment
import kotlinx.coroutines.runBlocking
import monitoring.navController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import cart.CartRepository
import com.renravia.labellevie.data.models.response.ApiCartLine
import com.renravia.labellevie.data.models.response.ApiCartMergeBody
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.data.repositories.SessionRepository
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.renravia.labellevie.ui.address.AddressActivity
import com.google.android.libraries.places.api.Places
import com.renravia.labellevie.ui.address.AutoCompleteSearchPlace

/** Addresses and delivery slots, as Claire (two addresses) reaches them from home. */
@RunWith(RobolectricTestRunner::class)
class AddressTest {
    @get:Rule val backend = TestBackend()

    /**
     * MemberRepository keeps its member between tests, so it is cleared after each one; otherwise
     * a later guest test would find a member.
     */
    @After fun forgetMember() = MemberRepository.clear()

    /**
     * Logs in through the API and saves the token before the app starts, so the start loads the
     * member. The wait on isConnected makes sure the member is in place before a test reads
     * addresses.
     */
    private fun startSignedIn(): MainActivity {
        CacheRepository.saveToken(runBlocking { ApiClient.authApi.login(LoginBody("claire.martin@example.com", "Potager2024")).token })
        return startToHome().also { waitUntil { MemberRepository.isConnected() } }
    }

    /**
     * Collects the text of every TextView in this subtree, depth first in child order, and nothing
     * from other views. An empty TextView still adds an empty string, as the slot row's "" shows.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * The screen shown is the nav host's last child fragment; the tests find the address bottom
     * sheet there too, so while the sheet is open it is the one returned.
     */
    private fun MainActivity.screen(): androidx.fragment.app.Fragment? =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)?.childFragmentManager?.fragments?.lastOrNull()

    /** The checkout's address row: the sheet, in select mode, with the member's addresses. */
    private fun MainActivity.openAddressSheet(): View {
        // Opens the sheet with isSelectMode set to true, so tapping a row selects that address, as
        // the first test relies on.
        navController.navigate(R.id.action_checkout_to_addresses, android.os.Bundle().apply { putBoolean("isSelectMode", true) })
        // Four texts mean both rows are bound, each address giving its multi-line label and a
        // "Modifier" entry. The sheet's views live in its dialog's window, not in the activity's
        // hierarchy, so the lookup goes through dialog.
        waitUntil { (screen() as? AddressListBottomSheetFragment)?.dialog?.findViewById<View>(R.id.address_list_container)?.texts()?.size == 4 }
        // Returning the dialog's decor view lets tests search the whole sheet, including its add
        // button.
        return (screen() as AddressListBottomSheetFragment).dialog!!.window!!.decorView
    }

    /**
     * Clicks the first TextView, in allViews order, whose text starts with the prefix; first
     * throws NoSuchElementException when none does. A prefix is enough because the address labels
     * go on over further lines.
     */
    private fun View.tapText(text: String) = allViews().first { it is TextView && it.text.startsWith(text) }.performClick()

    /**
     * Lists this view and all its descendants in pre-order, each view before its children.
     */
    private fun View.allViews(): List<View> = listOf(this) + ((this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).allViews() } } ?: emptyList())

    @Test fun theSheetListsTheTwoAddressesAndSelectingTheSecondMakesItTheCartDeliveryAddress() {
        val activity = startSignedIn()
        val sheet = activity.openAddressSheet()
        // Rows come in the member's order, Maison then Bureau, each label being name, street and
        // postal code with city on three lines.
        assertEquals(listOf("Maison\n12 rue des Lilas\n75020 Paris", "Modifier", "Bureau\n8 avenue de l'Opéra\n75001 Paris", "Modifier"),
            sheet.findViewById<View>(R.id.address_list_container).texts())
        sheet.tapText("Bureau")
        // Selecting closes the sheet; waiting for that makes sure the choice has been stored
        // before the checks.
        waitUntil { activity.screen() !is AddressListBottomSheetFragment }
        assertEquals(504, AddressRepository.getSelectedAddress()?.id)
        // The choice reaches the backend too: the member fetched afresh has Bureau, id 504, as
        // default shipping address.
        assertEquals(504, runBlocking { ApiClient.authApi.fetchMember(false) }.defaultShippingAddress?.id)
        assertEquals(listOf("PAR01", "PAR11"), MemberRepository.alternates)
        assertEquals("OPERA5", AppState.userToken)
    }

    @Test fun anAlternateLackingACartProductAsksFirstAndSelectsOnConfirm() {
        val activity = startSignedIn()
        // The cart is merged on the backend first (one P101 tarte and five P100 salads) and then
        // put into CartRepository, so the app sees lines that Bureau cannot fully serve.
        val cart = runBlocking { ApiClient.authApi.mergeCart(ApiCartMergeBody(listOf(ApiCartLine("P101", 1), ApiCartLine("P100", 5)))) }
        CartRepository.updateCart(cart.map())
        activity.openAddressSheet().tapText("Bureau")
        // Instead of selecting at once, the tap shows an AlertDialog about those products; the
        // wait is on the dialog showing.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        // The tarte is unavailable at Bureau and the salad limited there, each kind of problem on
        // its own line.
        assertEquals("Indisponibles à cette adresse : Tarte aux pommes\nEn quantité limitée à cette adresse : Salade de quinoa",
            alert.findViewById<TextView>(android.R.id.message)?.text.toString())
        // Confirming carries on with the selection and marks the alternate as confirmed in
        // SessionRepository, as the next asserts check.
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { AddressRepository.getSelectedAddress()?.id == 504 && activity.screen() !is AddressListBottomSheetFragment }
        assertTrue(SessionRepository.isAlternateConfirmed())
        assertEquals(504, runBlocking { ApiClient.authApi.fetchMember(false) }.defaultShippingAddress?.id)
    }

    @Test fun anAddressAddedThroughTheFormJoinsTheList() {
        val activity = startSignedIn()
        activity.openAddressSheet().findViewById<View>(R.id.add_address_button).performClick()
        waitUntil { activity.screen() is AddressFormFragment }
        val form = activity.screen()!!.requireView()
        form.findViewById<TextView>(R.id.address_name).text = "Parents"
        form.findViewById<TextView>(R.id.address_street).text = "3 rue de Crimée"
        form.findViewById<TextView>(R.id.address_postal_code).text = "75019"
        // The city is never typed: it comes from the postal code lookup, so the test waits for it
        // before saving.
        waitUntil { form.findViewById<TextView>(R.id.address_city).text.toString() == "Paris" }
        form.findViewById<View>(R.id.save_button).performClick()
        waitUntil { activity.navController.currentDestination?.id == R.id.homeFragment }
        assertEquals(listOf("Maison", "Bureau", "Parents"), AddressRepository.getAddresses().map { it.name })
        // The backend gives the new address a main alternate, PAR11 here.
        assertEquals("PAR11", AddressRepository.getAddresses().last().mainAlternate)
    }

    @Test fun thePostalCodeLookupFillsTheCityOrSaysTheCodeIsUnknown() {
        val activity = startSignedIn()
        activity.openAddressSheet().findViewById<View>(R.id.add_address_button).performClick()
        waitUntil { activity.screen() is AddressFormFragment }
        val form = activity.screen()!!.requireView()
        // 75001 is known and served, 99999 is unknown and 13001 is known but not delivered; each
        // answer shows either as the city or in postal_code_info.
        form.findViewById<TextView>(R.id.address_postal_code).text = "75001"
        waitUntil { form.findViewById<TextView>(R.id.address_city).text.toString() == "Paris" }
        form.findViewById<TextView>(R.id.address_postal_code).text = "99999"
        waitUntil { form.findViewById<TextView>(R.id.postal_code_info).text.toString() == "Code postal inconnu." }
        form.findViewById<TextView>(R.id.address_postal_code).text = "13001"
        waitUntil { form.findViewById<TextView>(R.id.postal_code_info).text.toString() == "Nous ne livrons pas encore ce code postal." }
        // With an unserved code the save is refused: the form shows an error and the backend still
        // holds only the two addresses.
        form.findViewById<View>(R.id.save_button).performClick()
        waitUntil { form.findViewById<TextView>(R.id.form_error).text.isNotEmpty() }
        assertEquals(2, runBlocking { ApiClient.authApi.fetchAddresses() }.size)
    }

    /** The search's rows as the list shows them. */
    private fun MainActivity.searchRows(): List<String> = findViewById<View>(R.id.rv_addresses).texts()

    /**
     * A 3000 dp tall screen leaves room for every search row. RecyclerView creates views only for
     * rows that fit, and searchRows reads views, not data.
     */
    @Config(qualifiers = "h3000dp")
    @Test fun theAddressSearchFindsParisAddressesByFilterAndSelectsOne() {
        val activity = startSignedIn()
        activity.navController.navigate(R.id.addressSelectionFragment)
        waitUntil { activity.findViewById<View>(R.id.chip_home) != null }
        // chip_home limits the results to home addresses, chip_kiosk to kiosks, and chip_all shows
        // both, each group under its header ("Chez moi", "Kiosque"), as the expected lists show.
        activity.findViewById<View>(R.id.chip_home).performClick()
        activity.findViewById<TextView>(R.id.et_search).text = "Paris"
        val home = listOf("Maison, 12 rue des Lilas", "Bureau, 8 avenue de l'Opéra", "Résidence Belleville, 40 rue de Belleville")
        waitUntil { activity.searchRows() == home }
        activity.findViewById<View>(R.id.chip_kiosk).performClick()
        waitUntil { activity.searchRows() == listOf("Kiosque Gare de Lyon, 75012 Paris") }
        val all = listOf("Chez moi", "Maison, 12 rue des Lilas", "Bureau, 8 avenue de l'Opéra", "Résidence Belleville, 40 rue de Belleville", "Kiosque", "Kiosque Gare de Lyon, 75012 Paris")
        activity.findViewById<View>(R.id.chip_all).performClick()
        waitUntil { activity.searchRows() == all }
        // Going back to chip_home after chip_all checks that the filter is applied again and not
        // left over from the first search.
        activity.findViewById<View>(R.id.chip_home).performClick()
        waitUntil { activity.searchRows() == home }
        activity.findViewById<View>(R.id.rv_addresses).tapText("Résidence Belleville")
        waitUntil(30) { activity.navController.currentDestination?.id == R.id.homeFragment }
        // The chosen result becomes both the current address and the member's default shipping
        // address on the backend, each identified by hash rather than id.
        assertEquals("b2c-belleville", AddressRepository.currentAddress?.hash)
        assertEquals("b2c-belleville", runBlocking { ApiClient.authApi.fetchMember(false) }.defaultShippingAddress?.hash)
    }

    @Config(qualifiers = "h3000dp")
    @Test fun aKioskChosenInTheSearchBecomesTheAddress() {
        val activity = startSignedIn()
        activity.navController.navigate(R.id.addressSelectionFragment)
        waitUntil { activity.findViewById<View>(R.id.chip_kiosk) != null }
        activity.findViewById<View>(R.id.chip_kiosk).performClick()
        waitUntil { activity.searchRows() == listOf("Kiosque Gare de Lyon, 75012 Paris") }
        activity.findViewById<View>(R.id.rv_addresses).tapText("Kiosque Gare de Lyon")
        waitUntil { activity.navController.currentDestination?.id == R.id.homeFragment }
        // The kiosk, too, becomes the current address, identified by its hash.
        assertEquals("kiosk-gdl", AddressRepository.currentAddress?.hash)
    }

    @Test fun theB2BRequestIsConfirmedAndLeftForHome() {
        val activity = startSignedIn()
        activity.navController.navigate(R.id.addressB2BRequestFragment)
        waitUntil { activity.findViewById<View>(R.id.confirm_button) != null }
        activity.findViewById<View>(R.id.confirm_button).performClick()
        waitUntil { activity.navController.currentDestination?.id == R.id.homeFragment }
        // After confirming, the back stack holds only home besides the navigation graph's own
        // entry, so back cannot return to the request screen.
        assertEquals(listOf(R.id.homeFragment), activity.navController.currentBackStack.value.map { it.destination.id }.filter { it != R.id.mobile_navigation })
    }

    @Test fun theB2BSearchFindsCanteensAndOpensTheChosenOneDetails() {
        val activity = startSignedIn()
        activity.navController.navigate(R.id.addressB2BSearchFragment)
        waitUntil { activity.findViewById<View>(R.id.et_search) != null }
        activity.findViewById<TextView>(R.id.et_search).text = "Nova"
        waitUntil { activity.searchRows() == listOf("Tour Nova - Hall B, 92400 Courbevoie", "Cafet Tour Nova, 92400 Courbevoie") }
        // Tapping a result does not select it: it opens the address form with the result's name
        // and postal code filled in.
        activity.findViewById<View>(R.id.rv_addresses).tapText("Cafet Tour Nova")
        waitUntil { activity.screen() is AddressFormFragment }
        assertEquals("Cafet Tour Nova", activity.findViewById<TextView>(R.id.address_name).text.toString())
        assertEquals("92400", activity.findViewById<TextView>(R.id.address_postal_code).text.toString())
    }

    @Test fun theB2BSearchHomeButtonGoesBackToHome() {
        val activity = startSignedIn()
        activity.navController.navigate(R.id.addressB2BSearchFragment)
        waitUntil { activity.findViewById<View>(R.id.home_button) != null }
        activity.findViewById<View>(R.id.home_button).performClick()
        // The home button disappears once the B2B search screen has been left; only then is the
        // destination read.
        waitUntil { activity.findViewById<View>(R.id.home_button) == null }
        assertEquals(R.id.homeFragment, activity.navController.currentDestination?.id)
    }

    @Test fun theAddressActivityAddsAPlaceFoundByAutocompleteAndGoesOnToTheCart() {
        startSignedIn()
        // App.initGoogleMaps runs before the fetched config values are active, so the maps key of
        // the stand-in's config is not seen at start yet: Places is initialized with it here.
        Places.initialize(RuntimeEnvironment.getApplication(), "places-stand-in-key")
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), AddressActivity::class.java).putExtra("is_select", true)
        // is_select set to true makes AddressActivity hand off to MainActivity and finish once the
        // address is saved, as the last asserts show.
        val activity = Robolectric.buildActivity(AddressActivity::class.java, intent).setup().get()
        waitUntil { activity.findViewById<View>(R.id.add_address_button) != null }
        activity.findViewById<View>(R.id.add_address_button).performClick()
        waitUntil { activity.findViewById<View>(R.id.place_search) != null }
        val field = activity.findViewById<AutoCompleteSearchPlace>(R.id.place_search)
        activity.findViewById<TextView>(R.id.address_name).text = "Parents"
        field.setText("3 rue crim")
        // The suggestion list fills only some time after the text changes, so the test waits for
        // exactly one suggestion.
        waitUntil { field.adapter.count == 1 }
        assertEquals("3 Rue de Crimée, 75019 Paris, France", field.adapter.getItem(0).toString())
        // The listener is called directly with a null parent and a null view; only the position,
        // 0, carries a real value.
        field.onItemClickListener.onItemClick(null, null, 0, 0)
        // Picking the suggestion saves the address under the name typed earlier, which brings the
        // member to three addresses.
        waitUntil { AddressRepository.getAddresses().size == 3 }
        assertEquals(listOf("Maison", "Bureau", "Parents"), runBlocking { ApiClient.authApi.fetchAddresses() }.map { it.name })
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
        assertEquals("3 Rue de Crimée", AddressRepository.getSelectedAddress()?.street)
    }

    @Test fun theSlotScreenListsTheSelectedAddressSlotsAndStoresTheOnePicked() {
        val activity = startSignedIn()
        // Selects the member's first address. ifEmpty falls back to a bare Address with id 503, so
        // the test still has a selection when the list is empty.
        AddressRepository.setSelectedAddress(AddressRepository.getAddresses().ifEmpty { listOf(com.renravia.labellevie.domain.entities.Address(id = 503)) }.first())
        activity.navController.navigate(R.id.action_checkout_to_shipping_times)
        // The slot list is a LinearLayout whose children are the slot rows; two are expected for
        // this address.
        waitUntil { activity.findViewById<LinearLayout>(R.id.slots_list)?.childCount == 2 }
        val list = activity.findViewById<LinearLayout>(R.id.slots_list)
        val offert = list.getChildAt(1)
        // The second row's texts are its label with the fee, an empty TextView and the "Offert"
        // tag.
        assertEquals(listOf("Demain - entre 18h et 20h (+2,90 €) Offert", "", "Offert"), offert.texts())
        offert.performClick()
        waitUntil { activity.navController.currentDestination?.id == R.id.homeFragment }
        // Picking a slot stores it in ShippingTimeRepository under its key and returns home.
        assertEquals("PAR11-D1-18", ShippingTimeRepository.getSelectedShippingTime()?.key)
    }
}
