/*
 * Shows one tab of search results as a list of names, made by the subclass's label from a results
 * list that grows page by page. Reaching the last row asks the search activity for the next page,
 * and a request the activity accepts blocks further ones until addResults brings the page. The
 * activity drives the tab through SearchResultsView calls. Each state change goes through render,
 * which redraws the list and the empty and loading views whenever a view exists.
 */
package com.renravia.labellevie.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.algolia.search.model.search.Query
import com.renravia.labellevie.R
import timber.log.Timber

/** One tab of search results: the names of the results, a loader, the empty state, and the next page at the end of the list. */
abstract class SearchResultsFragment : Fragment(), SearchActivity.SearchResultsView {
    /**
     * The activity reads and writes these three counters through the getters and setters below;
     * nothing else in this class uses them.
     */
    private var currentPage = 0
    private var nbHits = 0
    private var nbPages = 0
    private var noResults = false
    private var loading = false
    /**
     * Set when the activity accepts a next-page request and cleared only by addResults, so the
     * many scroll callbacks at the end send one request.
     */
    private var pageRequested = false
    /**
     * Outlives the view, so onViewCreated's render shows the held results again after the view is
     * recreated.
     */
    private val results = mutableListOf<Any>()
    private var adapter: ArrayAdapter<String>? = null

    /** The name a result shows. */
    protected abstract fun label(result: Any): String

    /** The query of this tab, for the next page. */
    protected abstract fun query(activity: SearchActivity): Query?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search_results, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<ListView>(R.id.results_list)
        adapter = ArrayAdapter<String>(view.context, android.R.layout.simple_list_item_1).also { list.adapter = it }
        list.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
            override fun onScroll(view: AbsListView, first: Int, visible: Int, total: Int) {
                // The last row is on screen, e.g. first 10, visible 5, total 15 gives 15 >= 15;
                // total above zero keeps an empty list from asking.
                if (total > 0 && first + visible >= total) loadNextPage()
            }
        })
        render()
    }

    override fun onDestroyView() {
        // Drops the adapter tied to the old view; render skips the list while it is null.
        adapter = null
        super.onDestroyView()
    }

    /** Asks the search screen for the page after the last one shown, once until it comes. */
    fun loadNextPage() {
        val activity = activity as? SearchActivity ?: return
        if (pageRequested) return
        // Only a true answer marks the request; with 40 results held, both offset arguments are
        // 40.
        pageRequested = activity.loadNextOffset(this, query(activity), results.size, results.size) == true
        Timber.d("=====> loadNextPage requested=$pageRequested")
    }

    fun showLoadingView(show: Boolean) {
        loading = show
        render()
    }

    private fun render() {
        val view = view ?: return
        // Rebuilds every name from results on each call, not just the new page.
        adapter?.run { clear(); addAll(results.map(::label)) }
        view.findViewById<View>(R.id.no_results).visibility = if (noResults) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.loading).visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun setCurrentPage(page: Int) { currentPage = page }
    override fun setNbHits(hits: Int) { nbHits = hits }
    override fun setNbPages(pages: Int) { nbPages = pages }
    override fun getCurrentPage(): Int = currentPage
    override fun getNbHits(): Int = nbHits
    override fun getNbPages(): Int = nbPages
    override fun isListeningSearchQueries(): Boolean = true

    override fun clearSearchListView(): SearchActivity.SearchResultsView {
        results.clear()
        render()
        return this
    }

    override fun hideNoResultsView(): SearchActivity.SearchResultsView {
        noResults = false
        render()
        return this
    }

    override fun showNoResultsView(): SearchActivity.SearchResultsView {
        noResults = true
        loading = false
        render()
        return this
    }

    override fun addResults(results: List<Any>) {
        this.results.addAll(results)
        loading = false
        pageRequested = false
        render()
    }
}
