/*
 * Drives the search screen through Robolectric, against the server that the TestBackend rule
 * starts for each test. Each test types queries into the search field and reads the product and
 * recipe tabs back. openSearch plays the app to home with startToHome, builds SearchActivity and
 * returns it once the results list exists. Results arrive asynchronously, so each check after a
 * query polls through waitUntil. names reads a results fragment's ListView adapter, and tab reads
 * a tab title, which carries the hit count in parentheses.
 */
package com.renravia.labellevie

import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.google.android.material.tabs.TabLayout
import com.renravia.labellevie.ui.search.SearchActivity
import com.renravia.labellevie.ui.search.SearchResultsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The search screen: products (in stock) and recipes from the search service, paging, empty state. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    /**
     * Before each test the rule clears the member, cart and app-state singletons and starts a
     * fresh server, pointing the API client and remote config at it. After the test it stops the
     * server.
     */
    @get:Rule val backend = TestBackend()

    private fun openSearch(): SearchActivity {
        startToHome()
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // Returns only once the results list can be found, so callers can type into the field
        // straight away.
        waitUntil { activity.findViewById<ListView>(R.id.results_list) != null }
        return activity
    }

    private fun SearchActivity.type(text: String) = findViewById<EditText>(R.id.search_et).setText(text)

    private fun names(fragment: SearchResultsFragment): List<String> {
        val list = fragment.requireView().findViewById<ListView>(R.id.results_list)
        // Every adapter item is cast to String, and any other item type fails the cast. An adapter
        // with zero items yields an empty list.
        return (0 until list.adapter.count).map { list.adapter.getItem(it) as String }
    }

    /**
     * A missing tab gives null text, and toString turns that into the string "null" rather than
     * throwing. Polling on a tab that is not there yet therefore just keeps waiting.
     */
    private fun SearchActivity.tab(i: Int) = findViewById<TabLayout>(R.id.results_tablayout).getTabAt(i)?.text.toString()

    @Test
    fun homeSearchHeaderOpensTheSearchScreen() {
        val home = startToHome()
        waitUntil { home.findViewById<View>(R.id.search_header_field) != null }
        home.findViewById<View>(R.id.search_header_field).performClick()
        // The click only asks for an activity start. Robolectric records the intent instead of
        // launching it, so the test reads the intent back to check its target class.
        val search = org.robolectric.Shadows.shadowOf(home).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component?.className)
    }

    @Test
    fun queryFillsProductAndRecipeTabs() {
        val activity = openSearch()
        activity.type("pomm")
        // The recipe tab title is the sync point. After it matches, the product title and both
        // lists are read without any further wait.
        waitUntil { activity.tab(1) == "RECETTES (1)" }
        assertEquals("PRODUITS (2)", activity.tab(0))
        assertEquals(listOf("Tarte aux pommes", "Compote de pommes"), names(activity.getProductsFragment()))
        assertEquals(listOf("Tarte fine aux pommes"), names(activity.getRecipesFragment()))

        // Clearing the query must empty the product list and hide the tab bar at once, with no
        // wait in between.
        activity.type("")
        assertEquals(emptyList<String>(), names(activity.getProductsFragment()))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.results_tablayout).visibility)
    }

    @Test
    fun twoCharactersSearchNothingAndNoMatchShowsEmptyState() {
        val activity = openSearch()
        activity.type("po")
        waitUntil(2) { true }
        // The test expects two characters to start no search, so productsQuery must still be null.
        assertNull(activity.productsQuery)

        activity.type("jus d'orange")
        val products = activity.getProductsFragment()
        // A query with no match must show the no_results view and leave the product list empty.
        waitUntil { products.requireView().findViewById<View>(R.id.no_results).visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), names(products))
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        val activity = openSearch()
        activity.type("yaourt")
        val products = activity.getProductsFragment()
        // There are 22 hits over 2 pages, so the first page holds fewer than 22. All 22 names show
        // only after loadNextPage, and getCurrentPage then reads 1, so pages count from zero.
        waitUntil { products.getNbHits() == 22 }
        assertEquals(2, products.getNbPages())
        products.loadNextPage()
        waitUntil { names(products).size == 22 }
        assertEquals(1, products.getCurrentPage())
    }

    @Test
    fun backFromTheCartRestoresTheLastSearch() {
        val activity = openSearch()
        activity.type("pomm")
        waitUntil { activity.tab(1) == "RECETTES (1)" }
        // The cart icon starts MainActivity. That intent is fed to a MainActivity that is built
        // but not set up, so Navigator.navigateBack can produce the intent that leads back to
        // search.
        activity.findViewById<View>(R.id.cart_layout_item).performClick()
        val cart = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(com.renravia.labellevie.ui.MainActivity::class.java.name, cart.component?.className)
        val main = Robolectric.buildActivity(com.renravia.labellevie.ui.MainActivity::class.java, cart).get()
        com.renravia.labellevie.ui.Navigator.navigateBack(main)
        val back = org.robolectric.Shadows.shadowOf(main).nextStartedActivity
        // A new SearchActivity built from the back intent must bring back the last query and run
        // it again, which the recipe tab count returning shows.
        val restored = Robolectric.buildActivity(SearchActivity::class.java, back).setup().get()
        waitUntil { restored.lastSearch == "pomm" && restored.tab(1) == "RECETTES (1)" }
    }
}
