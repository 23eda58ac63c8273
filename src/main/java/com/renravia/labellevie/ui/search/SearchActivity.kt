/*
 * Runs Algolia searches as the user types and shows product and recipe hits in two tabbed
 * fragments of a view pager. Text changes go from the TextWatcher into createQueries, which builds
 * a stock-filtered product query and a plain recipe query, stores them with lastSearch, and
 * launches a coroutine that searches each index in turn through searchQuery. displaySearchResults
 * drops any response whose query no longer equals lastSearch, maps hits and pushes them into a
 * fragment through SearchResultsView, while loadNextOffset reuses the stored Query objects for
 * later pages. Setup waits for the remote-config LiveData, and the fragment accessors need
 * pagerAdapter built first.
 */
package com.renravia.labellevie.ui.search

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.algolia.search.client.Index
import com.algolia.search.model.response.ResponseSearch
import com.algolia.search.model.search.Query
import com.renravia.labellevie.AlgoliaService
import com.renravia.labellevie.Dialogs
import com.renravia.labellevie.R
import com.renravia.labellevie.ViewIds
import com.renravia.labellevie.core.CartServices
import com.renravia.labellevie.data.local.SessionHolder
import com.renravia.labellevie.data.local.StatusRepository
import com.renravia.labellevie.data.models.response.recipe.mapRecipe
import com.renravia.labellevie.domain.entities.toProduct
import com.renravia.labellevie.ui.BaseActivity
import com.renravia.labellevie.ui.Navigator
import com.renravia.labellevie.ui.Screen
import com.renravia.labellevie.ui.cart.CartListener
import com.renravia.labellevie.ui.cart.CartViewModel
import com.renravia.labellevie.ui.products.ProductListFragment
import com.renravia.labellevie.ui.recipes.RecipeSearchResultFragment
import com.google.android.material.tabs.TabLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Delegating CoroutineScope to MainScope makes every bare launch and async here start on the main
 * thread, and onDestroy cancels them all together.
 */
class SearchActivity : BaseActivity(), CoroutineScope by MainScope() {

    /**
     * Flipped by showFullToolbarMenu and showSimplifiedToolbarMenu, so each of them acts only when
     * switching away from the other state.
     */
    private var isFullToolbarShown = true
    /**
     * Kept so loadNextOffset can tell a product query from a recipe query by identity and advance
     * its page in place.
     */
    var productsQuery: Query? = null
    var recipesQuery: Query? = null
    /**
     * Text of the query last sent; a response is shown only if its query equals this, and
     * createQueries skips a repeat of it.
     */
    var lastSearch: String? = null
    private var pagerAdapter: SearchPagerAdapter? = null
    private lateinit var cartViewModel: CartViewModel

    /**
     * Wall-clock milliseconds of the last error toast shown; null until the first one.
     */
    private var lastErrorToastTime: Long? = null
    /**
     * Bundle key used both when leaving for the cart and when reading the intent on return.
     */
    val lastSearchKey = "last_search"
    /**
     * Page size for both queries, so a search with 45 hits yields nbPages 3, with pages 0, 1 and
     * 2.
     */
    private val hitsPerPage = 20
    /**
     * These positions match the order in which initViewPager adds pages: products first, recipes
     * second.
     */
    private val productsTabIndex = 0
    private val recipesTabIndex = 1

    /**
     * Fixed to true here, so every recipe branch below runs.
     */
    private fun isRecipeTabEnabled(): Boolean {
        return true
    }

    /**
     * Views are looked up again on each call and may be null if the id is absent from the current
     * layout.
     */
    private fun getSearchField() = findViewById<EditText>(ViewIds.SEARCH_ET)
    private fun getCartView() = findViewById<LinearLayout>(ViewIds.CART_LAYOUT_ITEM)
    private fun getToolbar() = findViewById<Toolbar>(ViewIds.TOOLBAR)
    private fun getSearchClearButton() = findViewById<ImageView>(ViewIds.SEARCH_CLEAR)
    private fun getToolbarCartLayout() = findViewById<LinearLayout>(ViewIds.TOOLBAR_CART_ITEM_LAYOUT)

    private fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    /**
     * Must run after setContentView; besides the action bar, it wires the cart shortcut and the
     * clear button.
     */
    private fun initToolbar() {
        getToolbar()?.let { setSupportActionBar(it) }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        refreshToolbarCartNbItems()

        getCartView()?.isClickable = true
        // Hides the results and stores lastSearch under lastSearchKey in the current screen's
        // bundle before moving to the cart screen.
        getCartView()?.setOnClickListener {
            // Save search
            showSearchResults(false)
            Navigator.currentScreen?.bundle?.putString(lastSearchKey, lastSearch)
            Navigator.navigateTo(this, Screen.CartScreen())
        }

        // setText fires the TextWatcher with empty text, which already clears the lists and hides
        // the tabs; the later steps also drop both stored queries and lastSearch, so the next
        // typed text is never skipped as a repeat.
        getSearchClearButton()?.setOnClickListener {
            Timber.d("====> on click clear search")
            getSearchField()?.setText("")
            it.visibility = View.GONE
            lastSearch = null
            productsQuery = null
            getProductsFragment().clearSearchListView().hideNoResultsView()
            if (isRecipeTabEnabled()) {
                recipesQuery = null
                getRecipesFragment().clearSearchListView().hideNoResultsView()
            }
            searchResults.clear()
        }
        // Starts hidden; onTextChanged shows it once the field holds text.
        getSearchClearButton()?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("====> onCreate 1 ${hashCode()}")
        setContentView(getLayoutId())

        cartViewModel = ViewModelProvider(this).get(CartViewModel::class.java)
        // A local quantity change refreshes the badge count; an operation that finishes with false
        // triggers a stock check.
        cartViewModel.cartItemLocalQuantityEvent.observe(this, Observer { event ->
            Timber.d("=====> cartItemLocalQuantityEvent  ${event.peekContent()}")
            refreshToolbarCartNbItems()
        })

        cartViewModel.cartOperationFinishedEvent.observe(this, Observer { event ->
            Timber.d("====> mainAct cartOperationFinishedEvent")
            // Only a false value leads to checkCartStockIsValid; null and true do nothing.
            event.getContentIfNotHandled()?.let { isFinished ->
                if (!isFinished) {
                    checkCartStockIsValid()
                }
            }
        })

        // The screen is set up once, on the first value the LiveData delivers.
        StatusRepository.remoteConfigFetched.observe(this, Observer<Boolean> {
            Timber.d("====> SearchActivity isFirebaseRemoteConfigFetched $it")
            // savedInstanceState is captured from onCreate, so initViewPager can reuse restored
            // fragments even though it runs later.
            if (pagerAdapter == null) initSearchScreen(savedInstanceState)
        })
    }

    /**
     * Order matters: the watcher, toolbar and pager must exist before setText below, because the
     * watcher it fires reaches getProductsFragment, which needs pagerAdapter.
     */
    fun initSearchScreen(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("SearchActivity.init")
        addSearchTextWatcher()
        showKeyboard(getSearchField(), true)
        initToolbar()
        initViewPager(savedInstanceState)
        if (isComingFromBackNavigation()) {
            Timber.d("====> isBackNav")
            getLastSearchFromIntent()?.let {
                Timber.d("=====> lastSearch = $it")
                getSearchField()?.let { searchET ->
                    searchET.setText(it) // Should automatically trigger the TextWatcher
                    Timber.d("=====> lastSearch.length = ${it.length}")
                    // Moves the cursor to the end of the restored text; a length of 0 is still a
                    // valid position.
                    searchET.setSelection(it.length)
                }
            }
        }
    }

    private fun initViewPager(savedInstanceState: Bundle?) {
        val isFromRestoration = savedInstanceState != null
        Timber.d("=====> initViewPager isFromRestoration=${isFromRestoration}")
        pagerAdapter = SearchPagerAdapter(supportFragmentManager)
        var productsSearchPage: SearchPagerAdapter.SearchPage? = null
        var recipesSearchPage: SearchPagerAdapter.SearchPage? = null
        if (isFromRestoration) {  // Do not recreate the fragments
            // After a restore, the fragment manager already holds the pager's fragments; they are
            // matched by exact class and owning activity and wrapped again, so the adapter points
            // at the live instances instead of new copies.
            val fragmentList = supportFragmentManager.fragments
            Timber.d("=====> do not recreate the fragments in the view pager fragmentList.size=${fragmentList.size}")
            fragmentList.forEach {
                if (it.activity == this) {
                    if (it.javaClass == ProductListFragment::class.java) {
                        productsSearchPage = SearchPagerAdapter.SearchPage("Produits", it)
                    } else if (it.javaClass == RecipeSearchResultFragment::class.java) {
                        recipesSearchPage = SearchPagerAdapter.SearchPage("Recettes", it)
                    }
                }
            }
        }
        // Any page not found during restoration is created fresh; products go in first so index 0
        // matches productsTabIndex.
        pagerAdapter!!.addFrag(productsSearchPage ?: createProductsResultPage())
        if (isRecipeTabEnabled()) {
            pagerAdapter!!.addFrag(recipesSearchPage ?: createRecipesResultPage())
        }

        findViewById<TabLayout>(ViewIds.RESULTS_TABLAYOUT)?.setupWithViewPager(findViewById(ViewIds.VIEW_PAGER))
        findViewById<ViewPager>(ViewIds.VIEW_PAGER)?.adapter = pagerAdapter
    }

    /**
     * Returns false when the intent has no extras; when extras exist, getBoolean also gives false
     * for a missing key.
     */
    private fun isComingFromBackNavigation(): Boolean {
        intent?.let { intent ->
            intent.extras?.let {
                return it.getBoolean("is_coming_from_back_navigation")
            }
        }
        return false
    }

    /**
     * Null when the intent has no extras or no string under lastSearchKey.
     */
    private fun getLastSearchFromIntent(): String? {
        intent?.let { intent ->
            intent.extras?.let {
                return it.getString(lastSearchKey)
            }
        }
        return null
    }

    /**
     * Shows the cart manager's productCounts as text in the toolbar badge.
     */
    private fun refreshToolbarCartNbItems() {
        val productCounts = CartServices.cartManager.productCounts
        Timber.d("=====> refreshToolbarCartNbItems productCounts=$productCounts")
        findViewById<TextView>(ViewIds.CART_NB_ITEM_TV)?.text = productCounts.toString()
    }

    // Call a search each time the user types
    private fun addSearchTextWatcher() {
        getSearchField()?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Empty text tints the hint white, makes the clear button INVISIBLE so it keeps
                // its space, and hides the tabs.
                if (s.toString().isEmpty()) {
                    getSearchField()?.setHintTextColor(Color.parseColor("#FFFFFF"))
                    getSearchClearButton()?.visibility = View.INVISIBLE
                    setTabsVisible(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // One or two characters only reveal the clear button; from three characters, such as
            // "pom", a search is created; emptying the field clears everything.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var query = s.toString()
                if (query.isNotEmpty()) {
                    if (getSearchClearButton()?.visibility != View.VISIBLE) {
                        getSearchClearButton()?.visibility = View.VISIBLE
                    }
                }
                // Resetting lastSearch to null lets the same text typed again start a new search
                // instead of being skipped by createQueries.
                if (query.isEmpty()) {
                    lastSearch = null
                    getProductsFragment().showLoadingView(false)
                    getProductsFragment().clearSearchListView()
                    if (isRecipeTabEnabled()) {
                        getRecipesFragment().showLoadingView(false)
                        getRecipesFragment().clearSearchListView()
                    }
                    searchResults.clear()
                    setTabsVisible(false)
                } else if (query.length >= 3) {
                    createQueries(query)
                }
            }
        })
    }

    // Shows the error toast at most once every 30 seconds
    private fun showNetworkErrorToast() {
        // With calls at 10 000 and 25 000 ms, the second is skipped because the gap is 15 000 ms
        // and the stored time stays 10 000; a call at 41 000 ms shows, since its gap of 31 000 ms
        // is over the limit.
        if (lastErrorToastTime != null && System.currentTimeMillis() - lastErrorToastTime!! <= 30000) {
            return
        }
        lastErrorToastTime = System.currentTimeMillis()
        Toast.makeText(
            applicationContext,
            "Une erreur est survenue. Veuillez v\u00e9rifier votre connexion internet",
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * GONE removes the tab bar from the layout without keeping its space.
     */
    private fun setTabsVisible(isVisible: Boolean) {
        findViewById<TabLayout>(ViewIds.RESULTS_TABLAYOUT)?.visibility =
            if (isVisible) View.VISIBLE else View.GONE

    }

    /**
     * Asks the cart manager to verify the cart; on a stock error, the map of removed items is
     * shown in a dialog whose callbacks do nothing here.
     */
    private fun checkCartStockIsValid() {
        Timber.d(" ======> checkCartStockIsValid")
        // Create the Callback object
        val cartStockCallback = object : CartListener {
            override fun onCartItemsStockValid() {
                Timber.d("======> onCartItemsStockValid ")
            }

            override fun onCartStockError(itemsRemoved: Map<String, Int>) {
                Timber.d(" ======> onCartStockError")
                Dialogs.showCartStockErrorDialog(this@SearchActivity,
                    itemsRemoved,
                    object : Dialogs.DialogCallback {
                        override fun dialogIsDisplayed() {
                        }

                        override fun onDismiss() {
                        }
                    })
            }
        }
        CartServices.cartManager.verifyCart(cartViewModel, cartStockCallback)
    }

    /**
     * Fresh pages used when no restored fragment exists; the titles become the tab labels.
     */
    private fun createProductsResultPage(): SearchPagerAdapter.SearchPage {
        Timber.d("=====> createProductsResultPage new ProductListFragment")
        return SearchPagerAdapter.SearchPage("Produits", ProductListFragment())
    }

    private fun createRecipesResultPage(): SearchPagerAdapter.SearchPage {
        Timber.d("=====> createRecipesResultPage new RecipeSearchResultFragment")
        return SearchPagerAdapter.SearchPage("Recettes", RecipeSearchResultFragment())
    }

    private fun createQueries(query: String) {
        Timber.d("=====> createQueries search=${query} lastSearch=${lastSearch}")
        // An exact match skips the request; for example, deleting the last letter of "pomm" and
        // typing it again gives "pomm" once more, so no new search is sent.
        if (query == this.lastSearch) {
            Timber.d("=====> search identical to LAST SEARCH, exit")
            return
        }

        try {
            FirebaseCrashlytics.getInstance().log("SearchActivity.createQueries")

            // Returns before any loading view is shown, leaving lastSearch and the stored queries
            // unchanged.
            if (CartServices.algoliaClient == null) {
                Timber.d("=====> Global.algoliaClient is not initialized")
                return
            }
            getProductsFragment().showLoadingView(true)
            if (isRecipeTabEnabled()) {
                getRecipesFragment().showLoadingView(true)
            }

            // With retailer code R1 the filter reads (alternates.R1.stock_quantity > 0 OR
            // alternates.R1.unlimited_stocks = 1); with no code the attributes carry no prefix, so
            // only in-stock or unlimited products match.
            var alternatesPrefix = ""
            val retailerCode = SessionHolder.retailerCode
            if (retailerCode != null) {
                alternatesPrefix = "alternates.$retailerCode."
            }
            val algoliaFilter =
                "(${alternatesPrefix}stock_quantity > 0 OR ${alternatesPrefix}unlimited_stocks = 1)"
            Timber.d("=====> algolia filter => $algoliaFilter")

            val productQuery = Query(
                query = query,
                filters = algoliaFilter,
                hitsPerPage = hitsPerPage
            )

            // Save query
            productsQuery = productQuery
            lastSearch = query
            // Recipes Query
            var recipesQuery: Query? = null
            if (isRecipeTabEnabled()) {
                recipesQuery = Query(
                    query = query,
                    hitsPerPage = hitsPerPage
                )
                this@SearchActivity.recipesQuery = recipesQuery
            }
            AlgoliaService.logSearch(query)

            // Get the first results
            launch {
                try {
                    val resultProducts: ResponseSearch?
                    try {
                        val searchIndexProducts = CartServices.productsIndex
                        // A null index gives a null response, which displaySearchResults ignores,
                        // and the recipe search still runs afterward.
                        resultProducts = if (searchIndexProducts == null) null else searchQuery(
                            searchIndexProducts,
                            productQuery
                        ).await()
                        Timber.d("====> resultProducts found")
                        displaySearchResults(resultProducts, getProductsFragment())
                    } catch (exception: Exception) {
                        showNetworkErrorToast()
                        exception.printStackTrace()
                        return@launch
                    }
                    if (isRecipeTabEnabled() && recipesQuery != null) {
                        var resultRecipesResponse: ResponseSearch?
                        val searchIndexRecipes = CartServices.recipesIndex
                        try {
                            resultRecipesResponse = if (searchIndexRecipes == null) null
                            else this@SearchActivity.searchQuery(
                                searchIndexRecipes,
                                recipesQuery!!
                            ).await()
                            Timber.d("====> resultRecipes found")
                            displaySearchResults(resultRecipesResponse, getRecipesFragment())
                        } catch (exception: Exception) {
                            showNetworkErrorToast()
                            exception.printStackTrace()
                            return@launch
                        }
                    }
                } catch (ex: Exception) {
                    showNetworkErrorToast()
                    ex.printStackTrace()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun displaySearchResults(
        pResponseSearch: ResponseSearch?,
        listener: SearchResultsView?
    ) {
        if (pResponseSearch == null) {
            Timber.d(" ============> displaySearchResults pResponseSearch= NULL")
            return
        }

        Timber.d(" ============> displaySearchResults isRecipeSearch=${listener is RecipeSearchResultFragment} search=${pResponseSearch.query} lastSearch=$lastSearch")

        // Typing "pomm" after "pom" sets lastSearch to "pomm", so a late "pom" response is dropped
        // here; page requests from loadNextOffset reuse the same query text and pass.
        if (pResponseSearch.query != lastSearch) {   // is there a newer search
            Timber.d(" ============> There is a more recent search in progress")
            return // There is a more recent search, so don't show results
        }

        // A response without hits is treated as a network failure.
        if (pResponseSearch.hitsOrNull == null) {
            // Display network connexion error
            showNetworkErrorToast()
            return
        }

        if (listener != null && listener.isListeningSearchQueries()) {
            val results = mutableListOf<Any>()
            var page = 0
            var nbHits = 0
            var nbPages = 0

            // The listener counters and the companion pagination fields are zeroed before parsing,
            // so a JSON failure leaves them at zero.
            listener.setCurrentPage(0)
            listener.setNbHits(0)
            listener.setNbPages(0)
            pageIndex = 0
            pageNbHits = 0
            pageHitsCount = 0
            lastQueryText = ""
            try {
                Timber.d(" ============> query = ${pResponseSearch.query}")
                Timber.d(" ============> query params = ${pResponseSearch.params}")
                page = pResponseSearch.page
                nbHits = pResponseSearch.nbHits
                nbPages = pResponseSearch.nbPages
                lastQueryText = pResponseSearch.query
                pageIndex = page
                pageNbHits = nbHits
                pageHitsCount = nbPages

                // Product hits are parsed with toProduct from their JSON text; recipe hits go
                // through mapRecipe, and a null result skips the hit.
                pResponseSearch.hits.forEach { hit ->
                    Timber.d("hit = ${hit.json}")
                    if (listener.getResultType() == ResultType.PRODUCT_RESULT) {
                        results.add(hit.json.toString().toProduct())
                    } else {
                        mapRecipe(JSONObject(hit.json.toString()))?.let {
                            results.add(it)
                        }
                    }
                }
                if (results.size > 0) {
                    Timber.d("============>  first result = ${results[0]}")
                }
                Timber.d("============>  Page = $page")
                Timber.d("============>  nbHits = $nbHits")
                Timber.d("============>  nbPages = $nbPages")
                if (results.size > 0) {
                    Timber.d("First Hit = ${results[0].toString()}")
                }
            } catch (e: JSONException) {
                Timber.d("============>  Search Result : JSON Exception")
                e.printStackTrace()
            }

            // Needs both a nonzero total and at least one parsed hit; on page 0 the tab title
            // shows the total, such as "PRODUITS (45)", while later pages only append to the list
            // and to searchResults.
            if (nbHits != 0 && results.size != 0) {
                if (page == 0) { // chaque 1ere page = une nouvelle query, on clear la listview
                    Timber.d("======> chaque 1ere page = une nouvelle query, on clear la listview")
                    listener.clearSearchListView()
                    searchResults.clear()
                    if (listener.getResultType() == ResultType.PRODUCT_RESULT) {
                        findViewById<TabLayout>(ViewIds.RESULTS_TABLAYOUT)
                            ?.getTabAt(productsTabIndex)?.setText("PRODUITS ($nbHits)")
                    } else {
                        findViewById<TabLayout>(ViewIds.RESULTS_TABLAYOUT)
                            ?.getTabAt(recipesTabIndex)?.setText("RECETTES ($nbHits)")
                    }
                    setTabsVisible(true)
                }

                listener.setCurrentPage(page)
                listener.setNbHits(nbHits)
                listener.setNbPages(nbPages)
                listener.hideNoResultsView()
                listener.addResults(results)
                searchResults.addAll(results)

                pageIndex = page
                pageNbHits = nbHits
                pageHitsCount = nbPages

            } else {
                Timber.d("============>  NO HITS FOUND ")
                if (page == 0) { // display no-result message only at the beginning of search
                    listener.clearSearchListView().showNoResultsView()
                    searchResults.clear()
                    // Both tab titles are blanked and the tab bar hidden, even when only one of
                    // the two searches came back empty.
                    findViewById<TabLayout>(ViewIds.RESULTS_TABLAYOUT)?.getTabAt(productsTabIndex)?.text =
                        ""
                    findViewById<TabLayout>(ViewIds.RESULTS_TABLAYOUT)?.getTabAt(recipesTabIndex)?.text =
                        ""
                    setTabsVisible(false)
                }
            }
        } else {
            Timber.d(" ============> listener does not exist or is not listening search queries ")
        }
    }

    /**
     * Contract that the result fragments implement; the clear, hide and show calls return the view
     * itself, so they chain as in clearSearchListView().showNoResultsView().
     */
    interface SearchResultsView {
        fun setCurrentPage(page: Int)
        fun setNbHits(hits: Int)
        fun setNbPages(pages: Int)
        fun clearSearchListView(): SearchResultsView
        fun hideNoResultsView(): SearchResultsView
        fun showNoResultsView(): SearchResultsView
        fun getNbHits(): Int
        fun getNbPages(): Int
        fun addResults(results: List<Any>)
        fun getCurrentPage(): Int
        fun isListeningSearchQueries(): Boolean
        fun getResultType(): ResultType
    }

    /**
     * Selects how displaySearchResults maps each hit: to a product or through mapRecipe.
     */
    enum class ResultType {
        PRODUCT_RESULT,
        RECIPE_RESULT
    }

    /**
     * Returns true when a next page was requested and false when there is no query or nothing more
     * to load; no path returns null.
     */
    fun loadNextOffset(
        listener: SearchResultsView,
        query: Query?,
        offset: Int,
        totalItemsCount: Int
    ): Boolean? {
        Timber.d("===> loadNextOffset offset=${offset} totalItemsCount=${totalItemsCount}")
        if (query == null) {
            Timber.d("===> No queries")
            return false
        }
        // Identity, not equality, picks the index: any query other than the stored productsQuery
        // instance goes to the recipes index.
        val isProductSearch = query === productsQuery

        // Query.page is null until set, so the !! throws on the first load and the listener's
        // current page is used instead.
        val currentPage = try {
            query.page!!
        } catch (exception: Exception) {
            listener.getCurrentPage()
        }

        val nextPage = currentPage + 1
        Timber.d("============>  loadNextOffset current offset=$offset nextPage=$nextPage totalItems=$totalItemsCount")
        // With 45 hits over 3 pages and 20 items loaded, nextPage 1 is below 3, so page 1 is
        // requested; once 45 items are loaded, nothing is requested.
        if (totalItemsCount < listener.getNbHits()) {
            if (nextPage < listener.getNbPages()) {
                val searchIndex = if (isProductSearch) {
                    CartServices.productsIndex
                } else {
                    CartServices.recipesIndex
                }
                launch {
                    if (searchIndex == null) return@launch

                    // Mutates the stored Query in place, so the next call reads this page as the
                    // current one.
                    query.page = nextPage
                    val searchResponse = try {
                        searchQuery(searchIndex, query).await()
                    } catch (exception: Exception) {
                        showNetworkErrorToast()
                        exception.printStackTrace()
                        return@launch
                    }
                    // A nonzero page in the response makes displaySearchResults append rather than
                    // clear.
                    if (isProductSearch) {
                        Timber.d("=====> loadNextOffset query from products")
                        displaySearchResults(searchResponse, getProductsFragment())
                    } else {
                        Timber.d("=====> loadNextOffset query from recipes")
                        displaySearchResults(searchResponse, getRecipesFragment())
                    }
                }
                return true
            } else {
                Timber.d(" NO MORE DATA TO LOAD")
                return false
            }
        }
        Timber.d(" NO MORE DATA TO LOAD")
        return false
    }

    // Runs the search on the IO dispatcher
    suspend fun searchQuery(
        pSearchIndex: Index,
        pQuery: Query
    ): Deferred<ResponseSearch> {
        // An exception thrown by search inside this async surfaces at await in the caller, where
        // it is caught.
        return async(Dispatchers.IO) {
            Timber.d("====> search query=${pQuery.query} index=${pSearchIndex.indexName}")
            pSearchIndex.search(pQuery)
        }
    }

    /**
     * Throws if called before initViewPager because of the !!, and the casts rely on products at
     * index 0 and recipes at index 1.
     */
    fun getProductsFragment(): ProductListFragment =
        pagerAdapter!!.getFragment(productsTabIndex) as ProductListFragment

    fun getRecipesFragment(): RecipeSearchResultFragment =
        pagerAdapter!!.getFragment(recipesTabIndex) as RecipeSearchResultFragment

    /**
     * Switches between the results pager and the home fragment container.
     */
    fun showSearchResults(show: Boolean) {
        Timber.d("====> showSearchResults isVisible=$show")
        if (show) {
            findViewById<ViewPager>(ViewIds.VIEW_PAGER)?.visibility = View.VISIBLE
            findViewById<FrameLayout>(ViewIds.HOME_FRAGMENT_CONTAINER)?.visibility = View.GONE
        } else {
            findViewById<ViewPager>(ViewIds.VIEW_PAGER)?.visibility = View.GONE
            findViewById<FrameLayout>(ViewIds.HOME_FRAGMENT_CONTAINER)?.visibility = View.VISIBLE
        }
    }

    /**
     * As companion members, these values are shared by every SearchActivity instance and outlive
     * each one; the clear button, the TextWatcher and displaySearchResults all mutate
     * searchResults.
     */
    companion object {
        // Last search pagination
        private var pageIndex = 0
        private var pageNbHits = 0
        private var pageHitsCount = 0
        private var lastQueryText = ""
        val searchResults = mutableListOf<Any>()
    }

    override fun onResume() {
        super.onResume()
        Timber.d("====> onResume ${hashCode()}")
        FirebaseCrashlytics.getInstance().log("SearchActivity.onResume")
    }

    override fun getScreen(): Screen = Screen.SearchScreen()

    @Suppress("UNUSED_PARAMETER")
    override fun hideKeyboard(view: View?) {
        // Ignores the view passed in and always hides the keyboard for the search field.
        super.hideKeyboard(getSearchField())
    }

    /**
     * Makes the cart, search field and clear button visible again and blanks the title; does
     * nothing if the full toolbar already shows.
     */
    fun showFullToolbarMenu() {
        Timber.d("====> showFullToolbarMenu")
        if (!isFullToolbarShown) {
            isFullToolbarShown = true
            getToolbarCartLayout()?.visibility = View.VISIBLE
            getSearchField()?.visibility = View.VISIBLE
            getSearchClearButton()?.visibility = View.VISIBLE
            setToolbarTitle("")
        }
    }

    /**
     * When hideSearch and hideCart are false only the flag changes, and the next
     * showFullToolbarMenu still resets every view to visible.
     */
    fun showSimplifiedToolbarMenu(hideSearch: Boolean, hideCart: Boolean) {
        Timber.d("====> showSimplifiedToolbarMenu hideSearch=$hideSearch hideCart==$hideCart")
        if (isFullToolbarShown) {
            isFullToolbarShown = false
            // Only the requested parts are hidden; the others keep their current visibility.
            if (hideCart) {
                getToolbarCartLayout()?.visibility = View.GONE
            }
            if (hideSearch) {
                getSearchField()?.visibility = View.GONE
                getSearchClearButton()?.visibility = View.GONE
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow goes through onBackPressed, so both paths use Navigator.navigateBack.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        Timber.d("====> onBackPressed ${hashCode()}")
        // super.onBackPressed is not called; Navigator.navigateBack alone decides where back
        // leads.
        Navigator.navigateBack(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_activity_search, menu);
        return true;
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Makes the cart view visible each time the menu is prepared.
        getCartView()?.visibility = View.VISIBLE
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onDestroy() {
        Timber.d("====> onDestroy ${hashCode()}")
        // Cancels the MainScope before super.onDestroy, stopping pending searches so their results
        // are not delivered to views after destruction.
        this.cancel()
        super.onDestroy()
    }

}
