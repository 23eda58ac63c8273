/*
 * Builds the search screen as a custom view: a text field, a flowing list of popular-search chips,
 * a progress bar, and a two-tab pager of product and recipe results. Typing passes through
 * SearchTextWatcher. Once the trimmed text is longer than one character, it clears old results,
 * shows progress and calls Listener.onSearch; shorter text brings the popular chips back. The host
 * later pushes results and totals in through the setters, which forward them to
 * SearchPagerAdapter. The searchValueFromPopularTag flag is shared between the chip click handler
 * and the watcher, so one search can be reported as coming from a chip.
 */
package com.renravia.labellevie.ui.pages.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import app.analytics.SearchAnalytics
import app.banners.PopularSearchAdapter
import app.resources.StringRes
import com.renravia.labellevie.databinding.SearchLayoutBinding
import com.renravia.labellevie.domain.entities.Product
import com.renravia.labellevie.domain.entities.recipe.Recipe
import com.renravia.labellevie.ui.common.SafeFlexboxLayoutManager
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.properties.Delegates

class SearchLayout(context: Context) : RelativeLayout(context)
{
    /**
     * Extends the pager listener, so a single object assigned to listener handles both the search
     * requests and the pager's callbacks.
     */
    interface Listener : SearchPagerAdapter.SearchPagerListener
    {
        fun onSearch(keyword: String, isFromPopularTag: Boolean)
    }

    private val binding = SearchLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private val viewHolder = SearchViewHolder(this)

    private lateinit var popularSearchListAdapter: PopularSearchAdapter
    private lateinit var pagerAdapter: SearchPagerAdapter

    /**
     * Set just before a chip writes its keyword into the field, and read and reset by the watcher.
     * Only the search that this write triggers is flagged.
     */
    private var searchValueFromPopularTag = false

    val customBackButton: View? get() = null

    val toolbar: Toolbar get() = viewHolder.toolbar

    /**
     * Each assignment is forwarded to pagerAdapter. setupPager creates that adapter during
     * construction, so it exists before any caller can assign a listener.
     */
    var listener: Listener? by Delegates.observable(null) { _, _, newValue ->
        pagerAdapter.setListener(newValue)
    }

    init
    {
        bindListeners()
        setupPopularList()
        setupPager()

        // Posted to the view's message queue, so the analytics call runs only after construction
        // has finished.
        post {
            trackScreenView()
        }
    }

    fun isSearchValueFromPopularTag(): Boolean = searchValueFromPopularTag

    fun clearResults()
    {
        pagerAdapter.clear()
    }

    fun setIsPopularSearchesVisible(isVisible: Boolean)
    {
        binding.popularSearchesContainer.visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    fun setIsSearchProgressVisible(isVisible: Boolean)
    {
        binding.progressBar.visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    fun setIsSearchResultsVisible(isVisible: Boolean)
    {
        binding.tabLayout.visibility = if(isVisible) View.VISIBLE else View.GONE
        binding.viewPager2.visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    fun setPopularSearches(popularSearches: List<String>)
    {
        popularSearchListAdapter.setItems(popularSearches)
    }

    fun setProducts(products: List<Product>)
    {
        pagerAdapter.setProducts(products)
    }

    fun setRecipes(recipes: List<Recipe>)
    {
        pagerAdapter.setRecipes(recipes)
    }

    /**
     * Moving the selection to searchValue.length puts the cursor after the inserted text. setText
     * fires the text watcher synchronously, so this can start a search.
     */
    fun setSearchValue(searchValue: String)
    {
        val editText = viewHolder.searchEditText

        editText.setText(searchValue)
        editText.setSelection(searchValue.length)
    }

    fun setSearchValueFromPopularTag(isFromPopularTag: Boolean)
    {
        searchValueFromPopularTag = isFromPopularTag
    }

    fun setTotalNumberOfProductsFound(count: Int)
    {
        pagerAdapter.setTotalNumberOfProductsFound(count)
    }

    fun setTotalNumberOfRecipesFound(count: Int)
    {
        pagerAdapter.setTotalNumberOfRecipesFound(count)
    }

    /**
     * Position 0 is the products tab and every other position is the recipes tab. Each label is
     * built from the adapter's current count and upper-cased. TabLayoutMediator calls this again
     * when the adapter reports data changes, so the counts stay current.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int)
    {
        tab.setText(if (position == 0)
            resources.getString(StringRes.search_products_tab, pagerAdapter.getProductsCount()).uppercase()
        else
            resources.getString(StringRes.search_recipes_tab, pagerAdapter.getRecipesCount()).uppercase()
        )
    }

    private fun clearSearchText(searchViewHolder: SearchViewHolder, view: View)
    {
        // Clearing the field fires the watcher with empty text, which restores the
        // popular-searches state.
        searchViewHolder.searchEditText.setText("")
    }

    private fun bindListeners()
    {
        val searchViewHolder = viewHolder

        searchViewHolder.clearButton.setOnClickListener {
            clearSearchText(searchViewHolder, it)
        }

        searchViewHolder.searchEditText.addTextChangedListener(SearchTextWatcher(searchViewHolder, this))
    }

    private fun setupPager()
    {
        pagerAdapter = SearchPagerAdapter()
        binding.viewPager2.adapter = pagerAdapter

        TabLayoutMediator(binding.tabLayout, binding.viewPager2) { tab, position ->
            configureTab(tab, position)
        }.attach()
    }

    private fun setupPopularList()
    {
        val layoutManager: FlexboxLayoutManager = SafeFlexboxLayoutManager(context)

        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START

        popularSearchListAdapter = PopularSearchAdapter(object : PopularSearchAdapter.OnSearchClickListener
        {
            // The flag must be set before setSearchValue, because setText runs afterTextChanged
            // right away and that is where the flag is read.
            override fun onSearchClicked(keyword: String)
            {
                SearchAnalytics.onPopularSearchSelected(viewHolder.searchEditText)

                setSearchValueFromPopularTag(true)
                setSearchValue(keyword)
            }
        })

        binding.popularSearchesRecyclerView.layoutManager = layoutManager
        // With no item animator, replacing the chip list does not animate.
        binding.popularSearchesRecyclerView.itemAnimator = null
        binding.popularSearchesRecyclerView.adapter = popularSearchListAdapter
    }

    private fun trackScreenView()
    {
        SearchAnalytics.onSearchFieldShown(viewHolder.searchEditText)
    }

   private class SearchTextWatcher(private val viewHolder: SearchViewHolder, private val searchLayout: SearchLayout) : TextWatcher
    {
        override fun afterTextChanged(editable: Editable)
        {
            // Trimming means surrounding spaces are not counted. For example, " a " trims to "a"
            // (length 1) and stays idle, while "ab" starts a search.
            val text = editable.toString().trim()

            if(text.length > 1)
            {
                searchLayout.clearResults()
                searchLayout.setIsPopularSearchesVisible(false)
                searchLayout.setIsSearchProgressVisible(true)
                // The flag is passed along and then cleared, so later typed searches are reported
                // as not coming from a chip. If a chip keyword trims to one character or less,
                // this branch is skipped and the flag stays set.
                searchLayout.listener?.onSearch(text, searchLayout.isSearchValueFromPopularTag())

                searchLayout.setSearchValueFromPopularTag(false)

                viewHolder.clearButton.alpha = 1f
            }
            else
            {
                // A half-transparent clear button marks the idle state. Results, progress and the
                // results tabs are all hidden, leaving only the popular searches.
                viewHolder.clearButton.alpha = 0.5f

                searchLayout.clearResults()
                searchLayout.setIsSearchResultsVisible(false)
                searchLayout.setIsSearchProgressVisible(false)
                searchLayout.setIsPopularSearchesVisible(true)
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int)
        {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int)
        {

        }
    }
}
