package viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.data.repositories.EventRepository
import com.renravia.labellevie.domain.entities.Category
import com.renravia.labellevie.domain.entities.Product
import com.renravia.labellevie.domain.entities.SortBy
import common.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import results.apiResultFlow
import timber.log.Timber

/**
 * The products of one category page, shared by the page and its grid: pages of [PAGE_SIZE]
 * products fetched from the backend in the chosen order, the list of those loaded so far, and the
 * navigation to a sub-category (loading pages until its products come in).
 */
class ProductViewModel : ViewModel() {

    var currentCategory: Category? = null
        private set

    private val _products = MutableLiveData<List<Product>?>()

    /** Every product loaded so far, in grid order. */
    val products: LiveData<List<Product>?> get() = _products
    val productsLiveData: LiveData<List<Product>?> get() = _products

    private val _navigationState = MutableLiveData<NavigationState?>()
    val navigationState: LiveData<NavigationState?> get() = _navigationState

    private val _scrollEvents = MutableLiveData<Event<String>>()

    /** A sub-category whose products the grid must scroll to. */
    val scrollEvents: LiveData<Event<String>> get() = _scrollEvents

    var sortBy: SortBy? = null
        private set

    private var fetchJob: Job? = null
    private var loadedPages = 0
    private var hasNext = false
    private var pendingScrollName: String? = null
    private var pendingProduct: Product? = null

    val isFetching: Boolean get() = fetchJob?.isActive == true

    /** A loaded category may be fetched again. */
    val canRefresh: Boolean get() = loadedPages > 0 && !isFetching

    /** The page shows [category]: it becomes the current category and its order is restored. */
    fun setCategory(category: Category?) {
        currentCategory = category
        category ?: return
        CategoryRepository.changeCurrentCategory(category)
        sortBy = CategoryRepository.getSortBy(category)
    }

    fun clearProducts() {
        loadedPages = 0
        hasNext = false
        _products.value = emptyList()
    }

    fun cancelFetch() {
        fetchJob?.cancel()
        fetchJob = null
    }

    /** The order changes: the list starts again from its first page. */
    fun updateSortBy(sortBy: SortBy?) {
        this.sortBy = sortBy
        currentCategory?.let { CategoryRepository.putSortBy(it, sortBy) }
        clearProducts()
    }

    /** Fetches the category's products again, as many pages as were loaded (at least one). */
    fun fetchProducts() {
        val category = currentCategory ?: return
        val pages = maxOf(1, loadedPages)
        load(category, page = 1, pageSize = PAGE_SIZE * pages) { fetched, next ->
            loadedPages = pages
            hasNext = next
            EventRepository.markFetched(category.id)
            _products.value = fetched
        }
    }

    fun hasMorePages(): Boolean = hasNext

    fun loadNextPage() {
        val category = currentCategory ?: return
        if (!hasNext || isFetching) return
        val page = loadedPages + 1
        load(category, page, PAGE_SIZE) { fetched, next ->
            loadedPages = page
            hasNext = next
            _products.value = _products.value.orEmpty() + fetched
        }
    }

    private fun load(category: Category, page: Int, pageSize: Int, onLoaded: (List<Product>, Boolean) -> Unit) {
        Timber.d("=====> ProductViewModel load category=${category.id} page=$page pageSize=$pageSize sortBy=$sortBy")
        cancelFetch()
        fetchJob = viewModelScope.launch {
            apiResultFlow({ ApiClient.authApi.fetchCategoryProducts(category.id, page, pageSize, sortBy?.key) }) { result ->
                result.results.orEmpty().map { it.map() } to (result.next != null)
            }.collect { state ->
                if (!state.isComplete) return@collect
                val (fetched, next) = state.data ?: (emptyList<Product>() to false)
                if (state.error != null) Timber.w("=====> ProductViewModel load error=${state.error}")
                onLoaded(fetched, next)
                pendingScrollName?.let { findSubCategory(it) }
            }
        }
    }

    /** The user picked sub-category [name]: the grid scrolls to its products, loading pages first if needed. */
    fun selectSubCategory(name: String) {
        pendingScrollName = name
        if (holdsSubCategory(name)) {
            pendingScrollName = null
            _navigationState.value = NavigationState.Immediate(name)
            _scrollEvents.value = Event(name)
        } else {
            loadUntilFound(name)
        }
    }

    /** A scroll to sub-category [name] asked for from elsewhere (the home list). */
    fun requestCategoryScroll(name: String) = selectSubCategory(name)

    /** The grid has no place for [name] yet: more pages are loaded, or it has none. */
    fun onSubCategoryNotFound(name: String) {
        pendingScrollName = name
        loadUntilFound(name)
    }

    fun resetPendingScroll() {
        pendingScrollName = null
    }

    private fun loadUntilFound(name: String) {
        if (hasNext) {
            _navigationState.value = NavigationState.Pending(name)
            loadNextPage()
        } else {
            pendingScrollName = null
            _navigationState.value = NavigationState.NoResults(name)
        }
    }

    private fun findSubCategory(name: String) {
        val position = positionOf(name)
        if (position >= 0) {
            pendingScrollName = null
            _navigationState.value = NavigationState.Ready(name, position)
            _scrollEvents.value = Event(name)
        } else {
            loadUntilFound(name)
        }
    }

    private fun holdsSubCategory(name: String): Boolean = positionOf(name) >= 0

    /** The first loaded product of sub-category [name] (or of one of its own children); -1 without one. */
    private fun positionOf(name: String): Int {
        val subCategory = currentCategory?.children?.firstOrNull { it.name == name }
        val names = subCategory?.let { namesOf(it) } ?: setOf(name)
        return _products.value.orEmpty().indexOfFirst { it.categoryName in names }
    }

    private fun namesOf(category: Category): Set<String> =
        setOf(category.name) + category.children.orEmpty().flatMap { namesOf(it) }

    fun hasProductPendingForAdditionToCart(): Boolean = pendingProduct != null

    fun pendingProduct(): Product? = pendingProduct

    fun clearPendingProduct() {
        pendingProduct = null
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
