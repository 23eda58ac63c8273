package common

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the grid is scrolled to within [visibleThreshold] items of its end,
 * once per page: a new request waits until the item count has grown (the page came in).
 */
abstract class EndlessScrollListener(private val layoutManager: GridLayoutManager) : RecyclerView.OnScrollListener() {

    private val visibleThreshold = 6
    private var currentPage = 0
    private var previousTotalItemCount = 0
    private var loading = true

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        if (totalItemCount < previousTotalItemCount) {
            reset()
            previousTotalItemCount = totalItemCount
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        if (!loading && totalItemCount > 0 && lastVisibleItemPosition + visibleThreshold >= totalItemCount) {
            currentPage++
            loading = true
            onLoadMore(currentPage, totalItemCount, view)
        }
    }

    /** Paging starts again from the first page (the list was cleared). */
    fun reset() {
        currentPage = 0
        previousTotalItemCount = 0
        loading = true
    }
}
