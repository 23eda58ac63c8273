/*
 * Holds the state of one category screen and publishes it through LiveData. It picks the current
 * category, then either serves cached collection pages or starts a fetch chosen by the category's
 * type or content URL. Every fetch runs in viewModelScope and collects a repository flow. Only a
 * complete, error-free emission with non-null data changes LiveData; other emissions are ignored.
 * Collection, custom-URL, recipe and paged results go to collectionItems, while ordered,
 * most-ordered, on-sale and by-id products go to productItems. setCategoryId or setCurrentCategory
 * must run before loadCollectionItems, loadProductBanner or setSortBy, since those read
 * currentCategory.
 */
package app.catalog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import cart.CartRepository
import collection.CollectionItem
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.data.repositories.CollectionRepository
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.data.repositories.EventRepository
import com.renravia.labellevie.data.repositories.RecipeRepository
import com.renravia.labellevie.domain.entities.Banner
import com.renravia.labellevie.domain.entities.Category
import com.renravia.labellevie.domain.entities.Product
import com.renravia.labellevie.domain.entities.SortBy
import kotlinx.coroutines.launch
import navigation.CategoryNavigation
import timber.log.Timber

class CategoryViewModel(withBanner: Boolean = true) : ViewModel() {
    /**
     * asLiveData collects the cart repository's flow only while the result has an active observer.
     */
    private val pendingMessages = CartRepository.pendingMessages().asLiveData()

    val collectionRepository by lazy { CollectionRepository() }

    /**
     * This repository serves every product-list fetch and the remote paging; it is built lazily on
     * first use.
     */
    val productRepository by lazy { EventRepository() }

    private val recipeRepository = RecipeRepository

    /**
     * The list is nullable so clearList can push null to observers to reset the displayed list.
     */
    private val collectionItems = MutableLiveData<List<CollectionItem>?>()

    private val productItems = MutableLiveData<List<Product>?>()

    private val banner = MutableLiveData<Banner>()

    private val navigateTo = MutableLiveData<CategoryNavigation>()

    private var categoryId: String? = null

    private var currentCategory: Category? = null

    /**
     * Loaded per category from CategoryRepository in setCurrentCategory; its string form is part
     * of the collection cache key and the fetch query.
     */
    private var sortBy: SortBy? = null

    /**
     * A one-shot target that navigateToPendingCategory consumes and then clears.
     */
    private var pendingCategoryName: String? = null

    /**
     * Replaces productItems with the results of a complete, error-free emission; loading or failed
     * emissions match no branch and change nothing.
     */
    private fun fetchFrequentlyOrderedProducts() {
        Timber.d("======> fetchFrequentlyOrderedProducts")
        viewModelScope.launch {
            productRepository.frequentlyOrderedProducts()
                .collect {
                    when {
                        it.isComplete() && it.error() == null -> {
                            // Handle successful response
                            val response = it.data()
                            if (response != null) {
                                Timber.d("======> fetchFrequentlyOrderedProducts it.isComplete")
                                productItems.value = response.results
                            }
                        }
                    }
                }
        }
    }

    /**
     * Same flow as fetchFrequentlyOrderedProducts, but takes the top most-ordered list from
     * productRepository.
     */
    private fun fetchTopMostOrderedProducts() {
        Timber.d("======> fetchTopMostOrderedProducts")
        viewModelScope.launch {
            productRepository.topMostOrderedProducts()
                .collect {
                    when {
                        it.isComplete() && it.error() == null -> {
                            // Handle successful response
                            val response = it.data()
                            if (response != null) {
                                Timber.d("======> fetchTopMostOrderedProducts it.isComplete")
                                productItems.value = response.results
                            }
                        }
                    }
                }
        }
    }

    fun getSortBy(): SortBy? {
        return sortBy
    }

    /**
     * The choice of repository comes from the category held in CategoryRepository, not from
     * currentCategory; setCategoryId updates both, setCurrentCategory only the local one.
     */
    fun canLoadMore() = if (isRemoteCategory()) productRepository.hasNextPage() else collectionRepository.hasNextPage()

    // Based on the category currently selected in the repository
    fun isRemoteCategory() =
        CategoryRepository.getCurrentCategory()?.type == "most_ordered_products" ||
                CategoryRepository.getCurrentCategory()?.type == "ordered_products" ||
                CategoryRepository.getCurrentCategory()?.type == "promo" ||
                CategoryRepository.getCurrentCategory()?.content?.url?.isNotEmpty() == true

    /**
     * loadProductBanner reads currentCategory, so it has no effect while no category has been set.
     */
    init {
        if (withBanner) {
            loadProductBanner()
        }
    }

    /**
     * Looks up the banner by category id; when none is configured, the previously published banner
     * stays in place.
     */
    fun loadProductBanner() {
        val catId = currentCategory?.id
        currentCategory?.let { category ->
            Timber.d("====> loadProductBanner for category ${category.name} id=$catId")
            val bannerData = ConfigRepository.getBannerForCategory(category.id)
            if (bannerData != null) {
                this.banner.value = bannerData
            }
        }
    }


    /**
     * Exposed as read-only LiveData so only this class posts banners.
     */
    fun getBanner(): LiveData<Banner> {
        return banner
    }

    fun getPendingMessages() = pendingMessages

    /**
     * Returned as MutableLiveData, so callers can also set or reset the navigation value.
     */
    fun getNavigateTo(): MutableLiveData<CategoryNavigation> {
        return navigateTo
    }

    /**
     * The name is cleared before navigating, so a second call does nothing rather than navigating
     * again.
     */
    fun navigateToPendingCategory() {
        pendingCategoryName?.let { categoryName ->
            pendingCategoryName = null // Clear the pending name
            navigateToCategory(categoryName)
        }
    }

    fun navigateToCategory(catName: String) {
        // setValue must be called on the main thread and delivers the event to active observers at
        // once.
        navigateTo.setValue(CategoryNavigation(catName))
    }

    fun getCurrentCategory(): Category? {
        return currentCategory
    }

    /**
     * A null category leaves the previous sortBy in place; a non-null one reloads the sort saved
     * for it.
     */
    fun setCurrentCategory(value: Category?) {
        currentCategory = value
        currentCategory?.let { category ->
            this.sortBy = CategoryRepository.getSortBy(category)
        }
    }

    fun getCollectionItems(): LiveData<List<CollectionItem>?> {
        return collectionItems
    }

    fun getProductItems(): LiveData<List<Product>?> {
        return productItems
    }

    fun getRecipeRepository(): RecipeRepository {
        return recipeRepository
    }

    /**
     * A null id only clears categoryId; otherwise the shared repository and this class both switch
     * to the found category, keeping isRemoteCategory and loadCollectionItems in step.
     */
    fun setCategoryId(value: String?) {
        categoryId = value
        categoryId?.let {
            val category = CategoryRepository.findCategory(it)
            CategoryRepository.changeCurrentCategory(category)
            this.setCurrentCategory(category)
        }
    }

    fun setPendingCategoryName(name: String?) {
        this.pendingCategoryName = name
    }

    /**
     * Saves the sort for the current category; the !! throws NullPointerException if no category
     * is set yet.
     */
    fun setSortBy(value: SortBy?) {
        sortBy = value
        CategoryRepository.putSortBy(currentCategory!!, value)
    }

    /**
     * Returns true only when cached pages were published synchronously; false means a fetch was
     * launched, the category type matched nothing, or no category is set. Results of a launched
     * fetch arrive later through LiveData.
     */
    fun loadCollectionItems(): Boolean {
        Timber.d("====> loadCollectionItems")
        val currentCategory = this.currentCategory

        if (currentCategory != null) {
            val catId = currentCategory.id
            Timber.d("====> loadCollectionItems id=$catId currentCategory=$currentCategory")
            // The cache is keyed by category id plus the sort string; a null sort passes null.
            CollectionRepository.cachedResults(catId, sortBy?.toString()).let { cachedPaginatedResults ->
                if (cachedPaginatedResults.isNotEmpty()) {
                    Timber.d("====> cachedPaginatedResults.isNotEmpty")
                    // FLATTEN ALL VALUES
                    val flattenCollectionItems: MutableList<CollectionItem> = mutableListOf()
                    // Example: two cached pages of 20 and 5 items flatten into one list of 25, in
                    // page order.
                    cachedPaginatedResults.forEach {
                        flattenCollectionItems.addAll(it.results)
                    }
                    collectionItems.value = flattenCollectionItems
                    Timber.d("====> loadCollectionItems id=$catId items.size=${collectionItems.value?.size}")
                    // The last cached page is stored back in the repository as its current result.
                    CollectionRepository.storeResult(cachedPaginatedResults.last())
                    return true
                } else {
                    Timber.d("====> cachedPaginatedResults is Empty, so we need to fetch category from server")
                    // FETCH BASED ON APP ITEM-GROUP TYPE SI LA COLLECTION CACHE VIDE
                    val categoryContentUrl = currentCategory.content?.url
                    // A content URL takes priority over the category type; the three recipe types
                    // load recipes from it, and any other type loads products.
                    if (categoryContentUrl != null) {
                        // Nous supporton les urls customisées dans les cas des recettes
                        if (currentCategory.type == "recipes"|| currentCategory.type == "recipes_favorites" || currentCategory.type == "recipes_purchased") {
                            fetchRecipesFromCustomUrl(categoryContentUrl)
                        } else {
                            fetchProductsFromCustomUrl(categoryContentUrl)
                        }
                        return false
                    } else {
                        // Types other than these four launch no fetch, and the method still
                        // returns false.
                        when (currentCategory.type) {
                            "ordered_products" -> fetchFrequentlyOrderedProducts()
                            "most_ordered_products" -> fetchTopMostOrderedProducts()
                            "promo" -> fetchProductsOnSale()
                            "standard" -> fetchCollectionItemsByCategory(currentCategory.id)
                        }
                        return false
                    }
                }
            }
        }
        return false
    }

    /**
     * Besides resetting the list, this clears EventRepository's cache through a class-level call,
     * not through the lazy productRepository instance.
     */
    fun clearList() {
        Timber.d("====> clearList")
        collectionItems.value = null
        EventRepository.clearCache()
    }

    /**
     * Uses the current sortBy, so call setSortBy first for a re-sorted fetch.
     */
    fun fetchCollectionItemsByCategory(id: String) {
        Timber.d("======> fetchCollectionItemsByCategory id=$id")
        viewModelScope.launch {
            collectionRepository.fetchItems(id, sortBy?.toString())
                .collect {
                    when {
                        it.isComplete() && it.error() == null -> {
                            // Handle successful response
                            val response = it.data()
                            if (response != null) {
                                Timber.d("======> fetchProductsByCategory it.isComplete")
                                collectionItems.value = response.results
                            }
                        }
                    }
                }
        }
    }

    /**
     * Each page replaces collectionItems with only that page's results; observers receive the new
     * page rather than an appended list. The branch follows isRemoteCategory, matching
     * canLoadMore.
     */
    fun fetchNextPage() {
        Timber.d("======> fetchNextPage")
        viewModelScope.launch {
            if (!isRemoteCategory()) {
                collectionRepository.nextPage()
                    .collect {
                        when {
                            it.isComplete() && it.error() == null -> {
                                // Handle successful response
                                val response = it.data()
                                if (response != null) {
                                    Timber.d("======> fetchNextPage it.isComplete")
                                    collectionItems.value = response.results
                                }
                            }
                        }
                    }
            } else {
                // Remote product pages are wrapped as "product" CollectionItems so both branches
                // publish the same list type.
                productRepository.nextPage()
                    .collect {
                        when {
                            it.isComplete() && it.error() == null -> {
                                // Handle successful response
                                val response = it.data()
                                if (response != null) {
                                    Timber.d("======> fetchNextPage it.isComplete")
                                    collectionItems.value = response.results.map { item ->
                                        CollectionItem(
                                            type = "product",
                                            itemId = item.id,
                                            product = item
                                        )
                                    }
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * Here the null check sits in the when condition, and the whole data list becomes
     * productItems.
     */
    fun fetchProductByIds(ids: List<String>) {
        Timber.d("======> fetchProductByIds ids=$ids")
        viewModelScope.launch {
            productRepository.productsByIds(ids).collect {
                when {
                    it.isComplete() && it.error() == null && it.data() != null -> {
                        // Handle successful response
                        Timber.d("======> fetchProductByIds it.isComplete")
                        productItems.value = it.data()
                    }
                }
            }
        }
    }

    /**
     * Unlike the other product fetches, custom-URL products go to collectionItems, wrapped as
     * "product" items keyed by product id.
     */
    fun fetchProductsFromCustomUrl(url: String) {
        Timber.d("====> fetchProductsFromCustomUrl url=$url")
        viewModelScope.launch {
            productRepository.productsFromUrl(url).collect {
                when {
                    it.isComplete() && it.error() == null -> {
                        // Handle successful response
                        val response = it.data()
                        if (response != null) {
                            Timber.d("====> fetchProductsFromCustomUrl it.isComplete")
                            collectionItems.value = response.results.map { item ->
                                CollectionItem(
                                    type = "product",
                                    itemId = item.id,
                                    product = item
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Products for the "promo" type land in productItems, not collectionItems.
     */
    fun fetchProductsOnSale() {
        Timber.d("======> fetchProductsOnSale")
        viewModelScope.launch {
            productRepository.productsOnSale()
                .collect {
                    when {
                        it.isComplete() && it.error() == null -> {
                            // Handle successful response
                            val response = it.data()
                            if (response != null) {
                                Timber.d("======> fetchProductsOnSale it.isComplete")
                                productItems.value = response.results
                            }
                        }
                    }
                }
        }
    }

    /**
     * Recipe ids are converted to strings because CollectionItem takes a string itemId; each
     * recipe is wrapped as a "recipe" item.
     */
    fun fetchRecipesFromCustomUrl(url: String) {
        Timber.d("====> fetchRecipesFromCustomUrl url=$url")
        viewModelScope.launch {
            recipeRepository.fetchRecipesByUrl(url)
                .collect {
                    when {
                        it.isComplete() && it.error() == null -> {
                            // Handle successful response
                            val response = it.data()
                            if (response != null) {
                                Timber.d("====> fetchRecipesFromCustomUrl it.isComplete")
                                collectionItems.value = response.map { item ->
                                    CollectionItem(
                                        type = "recipe",
                                        itemId = item.id.toString(),
                                        recipe = item
                                    )
                                }
                            }
                        }
                    }
                }
        }
    }
}
