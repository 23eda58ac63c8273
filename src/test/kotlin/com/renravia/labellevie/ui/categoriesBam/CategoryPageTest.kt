/*
 * Drives the category page on MainActivity. It covers the product grid and its sub-category strip,
 * adding and removing products from tiles and from the product page, stock limits, a hot-or-cold
 * choice at a canteen address, sorting, back navigation and multi-part formulas. Before each test
 * the cart and the shared cart state are cleared, on top of the resets done by the TestBackend
 * rule. openCategory loads categories through CategoryRepository, then navigates with a
 * category_id argument and returns the grid once it has items. tile finds a shown product view by
 * name, and shownQuantity reads its compact counter. Cart effects are checked both in the views
 * and in the server cart fetched through the API client.
 */
package com.renravia.labellevie.ui.categoriesBam

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import cart.CartRepository
import cart.CheckoutStorage
import com.renravia.labellevie.R
import com.renravia.labellevie.TestBackend
import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.data.repositories.CacheRepository
import com.renravia.labellevie.data.repositories.CategoriesRepository
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.domain.entities.Address
import com.renravia.labellevie.domain.entities.SortBy
import com.renravia.labellevie.startToHome
import com.renravia.labellevie.ui.MainActivity
import com.renravia.labellevie.ui.components.productItem.ProductItemVerticalView
import com.renravia.labellevie.waitUntil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import monitoring.navController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The category page: its product grid, adding and removing products, the product page. */
@RunWith(RobolectricTestRunner::class)
class CategoryPageTest {
    @get:Rule val backend = TestBackend()

    @Before fun noCartYet() {
        CartRepository.clear()
        CategoriesRepository.cartState.value = null
    }

    /** Loads the categories as the home list does, then opens category [id] as it does. */
    private fun MainActivity.openCategory(id: String): RecyclerView {
        // first { it.isComplete } suspends until the flow emits a complete result. The following
        // wait then requires findCategory to resolve the id before navigating.
        runBlocking { CategoryRepository().fetchCategories().first { it.isComplete } }
        waitUntil { CategoryRepository.findCategory(id) != null }
        navController.navigate(R.id.categoryViewPagerFragment, bundleOf("category_id" to id))
        // A missing grid or adapter counts as zero items, so polling continues until at least one
        // item shows.
        waitUntil { findViewById<RecyclerView>(R.id.products)?.adapter?.itemCount ?: 0 > 0 }
        return findViewById(R.id.products)
    }

    /**
     * Only attached children are searched, so the product must be scrolled into view first. first
     * throws if no shown tile has that name.
     */
    private fun RecyclerView.tile(name: String): ProductItemVerticalView =
        children.filterIsInstance<ProductItemVerticalView>().first { it.findViewById<TextView>(R.id.tv_name).text == name }

    /**
     * A hidden counter reads as "0", the same as a quantity of zero.
     */
    private fun ProductItemVerticalView.shownQuantity(): String =
        findViewById<View>(R.id.product_quantity_buttons_compact).findViewById<TextView>(R.id.quantity_text).let {
            if (it.visibility == View.VISIBLE) it.text.toString() else "0"
        }

    private fun signIn(activity: MainActivity) {
        activity.authViewModel.login("claire.martin@example.com", "Potager2024")
        waitUntil { CacheRepository.accessToken.isNotEmpty() }
    }

    @Test fun aCategoryOpensItsGridWithDividersAndLoadsTheNextPage() {
        val activity = startToHome()
        val grid = activity.openCategory("fruits-legumes")
        val adapter = grid.adapter as BamProductsAdapter
        // The first page must hold 20 products. The Fruits divider sits at position 0 and the
        // Légumes divider at 13, and the strip shows three entries for this category.
        assertEquals(20, adapter.productCount())
        assertEquals(0, adapter.findCategoryPosition("Fruits"))
        assertEquals(13, adapter.findCategoryPosition("Légumes"))
        val strip = activity.findViewById<RecyclerView>(R.id.sub_categories_recycler_view)
        assertEquals(3, strip.adapter!!.itemCount)

        // Scrolling to the last item must load the next page, taking the count from 20 to 23,
        // while the divider positions stay at two.
        grid.scrollToPosition(adapter.itemCount - 1)
        waitUntil { adapter.productCount() == 23 }
        assertEquals(2, adapter.categoryPositions().size)
    }

    @Test fun aProductAddedShowsItsQuantityAndIsInTheBackendCartThenRemovedIsGone() {
        val activity = startToHome()
        signIn(activity)
        val grid = activity.openCategory("produits-frais")
        grid.tile("Yaourt nature").findViewById<View>(R.id.increase_button).performClick()
        waitUntil { grid.tile("Yaourt nature").shownQuantity() == "1" }
        // single() fails unless the server cart holds exactly one line, and that line must be P300
        // with quantity 1.
        val line = runBlocking { ApiClient.authApi.getCart() }.cartItems!!.single()
        assertEquals("P300" to 1, line.product?.id to line.quantity)

        grid.tile("Yaourt nature").findViewById<View>(R.id.decrease_button).performClick()
        waitUntil { grid.tile("Yaourt nature").shownQuantity() == "0" }
        // Decreasing to zero must remove the line from the server cart, not leave a line at
        // quantity zero.
        assertTrue(runBlocking { ApiClient.authApi.getCart() }.cartItems!!.isEmpty())
    }

    @Test fun anOutOfStockAddShowsTheErrorAndLeavesTheCartAlone() {
        val activity = startToHome()
        val grid = activity.openCategory("boissons")
        grid.tile("Jus d'orange pressé").findViewById<View>(R.id.increase_button).performClick()
        // No sign-in here: the refusal must show as a dialog with the out-of-stock message, and
        // the tile counter must stay at 0.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertEquals("Ce produit est en rupture de stock.", message)
        assertEquals("0", grid.tile("Jus d'orange pressé").shownQuantity())
    }

    @Test fun tappingAProductOpensItsPageWhereItCanBeAdded() {
        val activity = startToHome()
        val grid = activity.openCategory("produits-frais")
        grid.tile("Yaourt nature").performClick()
        waitUntil { activity.findViewById<TextView>(R.id.product_detail_name)?.text == "Yaourt nature" }
        assertEquals(R.id.productDetailFragment, activity.navController.currentDestination?.id)
        // The price is formatted with a no-break space before the euro sign. Replacing it with a
        // plain space keeps the comparison readable.
        assertEquals("1,90 €", activity.findViewById<TextView>(R.id.product_detail_price).text.toString().replace('\u00a0', ' '))
        activity.findViewById<View>(R.id.product_detail_quantity).findViewById<View>(R.id.increase_button).performClick()
        waitUntil { CartRepository.getQuantity("P300") == 1 }
        // The test expects CategoriesRepository to hold an auth token once the add has gone
        // through, even though this test never signs in.
        assertTrue(CategoriesRepository.authToken != null)
    }

    @Test fun aTappedSubCategoryIsSelectedAndTheSortOrderIsKeptForTheCategory() {
        val activity = startToHome()
        val grid = activity.openCategory("fruits-legumes")
        val strip = activity.findViewById<RecyclerView>(R.id.sub_categories_recycler_view)
        strip.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Tapping the strip entry at position 1 must make it the selected entry.
        waitUntil { (strip.adapter as SubCategoryAdapter).getSelectedPosition() == 1 }

        // The entry at position 2 acts as the sort control. Idling the main looper after each tap
        // lets the first tap be handled before the second. After two taps the order must be price
        // descending, with Kiwis at adapter position 1.
        repeat(2) {
            strip.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        waitUntil { (grid.adapter as BamProductsAdapter).itemAt(1)?.product?.name == "Kiwis" }
        // The sort order is stored per category in CategoryRepository, looked up here by the
        // category found for this id.
        assertEquals(SortBy.PRICE_DESC, CategoryRepository.getSortBy(CategoryRepository.findCategory("fruits-legumes")!!))
    }

    @Test fun noMoreThanTheStockLeftGoesInTheCart() {
        val activity = startToHome()
        val grid = activity.openCategory("produits-frais")
        // Each tap waits for the counter to show 1, then 2, then 3 before the next tap, so the
        // taps never overlap.
        for (expected in 1..3) {
            grid.tile("Yaourt nature").findViewById<View>(R.id.increase_button).performClick()
            waitUntil { grid.tile("Yaourt nature").shownQuantity() == "$expected" }
        }
        // A fourth tap goes past the 3 left in stock. A dialog must name the product and the stock
        // left, and the local cart must stay at 3.
        grid.tile("Yaourt nature").findViewById<View>(R.id.increase_button).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Yaourt nature : Il ne reste que 3 exemplaire(s) de ce produit.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(3, CartRepository.getQuantity("P300"))
    }

    @Test fun atACanteenAHotChoiceProductAsksHotOrColdAndTheCartKeepsTheChoice() {
        val activity = startToHome()
        // An address with a canteen id is saved locally before the category opens. With it, adding
        // the soup must ask hot or cold.
        AddressRepository.saveLocally(Address(id = 501, canteenId = "CANT-NOVA"))
        val grid = activity.openCategory("produits-frais")
        grid.tile("Soupe de légumes").findViewById<View>(R.id.increase_button).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { CartRepository.getQuantity("P301") == 1 }
        assertEquals(true, CartRepository.findCartItem("P301")?.product?.isHotChoice)
        waitUntil { grid.tile("Soupe de légumes").findViewById<View>(R.id.hot_choice_icon).visibility == View.VISIBLE }

        // Sorted by price, highest first: the soup's tile now shows the yoghurt, which has no hot choice.
        val sortChip = { activity.findViewById<RecyclerView>(R.id.sub_categories_recycler_view).findViewHolderForAdapterPosition(2)!!.itemView as TextView }
        // The first tap changes the chip label to price ascending. The second tap changes the
        // order so that the soup's tile comes first.
        sortChip().performClick()
        waitUntil { sortChip().text == activity.getString(R.string.sort_by_price_asc) }
        sortChip().performClick()
        waitUntil { grid.children.filterIsInstance<ProductItemVerticalView>().firstOrNull()?.findViewById<TextView>(R.id.tv_name)?.text == "Soupe de légumes" }
        // The icon must be INVISIBLE, not GONE, on the yoghurt's tile, which has no hot choice.
        assertEquals(View.INVISIBLE, grid.tile("Yaourt nature").findViewById<View>(R.id.hot_choice_icon).visibility)
    }

    @Test fun backFromAProductRestoresItsSubCategory() {
        val activity = startToHome()
        val grid = activity.openCategory("fruits-legumes")
        // Scrolls so the tomatoes tile is attached, because tile only searches attached children.
        // Idling lets the layout pass run.
        grid.scrollToPosition(15)
        shadowOf(Looper.getMainLooper()).idle()
        grid.tile("Tomates grappe").performClick()
        waitUntil { activity.findViewById<TextView>(R.id.product_detail_name)?.text == "Tomates grappe" }

        // Back must land on the category page and select the product's sub-category again, at
        // position 1. The back stack must keep a single category page entry.
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { activity.navController.currentDestination?.id == R.id.categoryViewPagerFragment }
        val strip = { activity.findViewById<RecyclerView>(R.id.sub_categories_recycler_view)?.adapter as? SubCategoryAdapter }
        waitUntil { strip()?.getSelectedPosition() == 1 }
        assertEquals(1, activity.navController.currentBackStack.value.count { it.destination.id == R.id.categoryViewPagerFragment })
    }

    @Test fun aFormulaFilledPartByPartGoesInTheBackendCartThenItsMainIsRecommended() {
        val activity = startToHome()
        signIn(activity)
        val grid = activity.openCategory("menu-midi")
        // Formula parts are picked through the increase control inside each tile's select button.
        val pick = { name: String -> grid.tile(name).findViewById<View>(R.id.product_select_button).findViewById<View>(R.id.increase_button).performClick() }
        pick("Taboulé")
        // After the first pick, the grid must have scrolled and formula 7 must hold only the
        // STARTER part.
        waitUntil { grid.computeVerticalScrollOffset() > 0 && CheckoutStorage.getFormula("7")?.selectedPartTypes()?.toList() == listOf("STARTER") }
        pick("Poulet basquaise")
        pick("Mousse au chocolat")
        // Once all three parts are picked, a formula product must exist for id 7.
        waitUntil { CheckoutStorage.getFormulaProduct("7") != null }

        // The formula's add button must open the main dish's product page and put exactly one line
        // in the server cart: formula 7, named Menu du midi, quantity 1.
        activity.findViewById<View>(R.id.formula_view).findViewById<View>(R.id.formula_add_button).performClick()
        waitUntil { activity.findViewById<TextView>(R.id.product_detail_name)?.text == "Poulet basquaise" }
        val line = runBlocking { ApiClient.authApi.getCart() }.cartItems!!.single()
        assertEquals(Triple("7", "Menu du midi", 1), Triple(line.product?.id, line.product?.name, line.quantity))
        // getFormula returning null shows the formula in progress is cleared once it has been
        // added.
        assertEquals(null, CheckoutStorage.getFormula("7"))
    }
}
