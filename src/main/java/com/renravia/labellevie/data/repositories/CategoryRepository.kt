/*
 * Keeps the app's category tree in process-wide memory and fetches it from the API when the timed
 * cache has lapsed. fetchCategories drives the path. fetchCategoriesWithoutSections serves the
 * stored list if it is younger than fifteen minutes; otherwise it calls the API with one retry,
 * grafts configured dynamic categories into the tree and stores it. The caller then sets that list
 * as the base categories, fetches address extras and emits the merged list. All state lives in the
 * CategoryCache companion and is shared by every instance; base and extra lists are merged into
 * categoriesFlow and a flat id map that findCategory reads.
 */
package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.App
import com.renravia.labellevie.AppState
import com.renravia.labellevie.data.BackendErrorException
import com.renravia.labellevie.data.NetworkErrorException
import com.renravia.labellevie.data.TimeoutNetworkErrorException
import com.renravia.labellevie.data.UnknownErrorException
import com.renravia.labellevie.data.models.response.ApiCategoriesSections
import com.renravia.labellevie.data.models.response.ApiGeneralError
import com.renravia.labellevie.data.models.response.ApiValidationError
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.domain.entities.Address
import com.renravia.labellevie.domain.entities.Category
import com.renravia.labellevie.domain.entities.SortBy
import com.renravia.labellevie.domain.entities.isVisible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import timber.log.Timber
import monitoring.ApiResult.ApiError
import monitoring.ApiResult.ApiSuccess
import monitoring.JsonParser
import monitoring.safeApiCall
import crash.CrashReporter
import app.AppContextHolder
import json.GsonProvider
import api.ApiClient
import model.ApiResult
import com.renravia.labellevie.R
import java.util.HashMap
import java.util.HashSet

/**
 * Instances carry no state of their own; the fetch methods read and write only the companion's
 * fields, so every instance sees the same cache.
 */
class CategoryRepository : BaseRepository() {
    companion object CategoryCache {
        /**
         * Fifteen minutes in milliseconds: 1000 × 60 × 15 = 900,000; a stored list at least this
         * old is treated as missing.
         */
        private const val CACHE_EXPIRATION = 1000 * 60 * 15L
        private const val KEY_ALL_CATEGORIES = "KEY_ALL_CATEGORIES"
        /**
         * Recursion cap for findCategoryRecursive; a tree deeper than 1000 levels is searched only
         * to that depth, which also stops the walk on a children graph that loops back on itself.
         */
        private const val MAX_CATEGORY_DEPTH = 1000
        /**
         * The only key defaultContextKey returns, so every fetch and cache update in this file
         * uses this value.
         */
        private const val NOT_FCO = "not_fco"
        /**
         * Pause before the single retry in fetchCategoriesWithoutSections.
         */
        private const val VALIDATION_RETRY_DELAY_MS = 500L

        /**
         * Guards the writes to categories, extraCategories, cacheContextKey, sectionsContextKey
         * and categoryMap made in the update and clear functions.
         */
        private val lock = Any()
        private var cacheContextKey: String? = null
        /**
         * -1 means never stored; the current clock minus -1 is far above the expiry, so the first
         * fetch always calls the API.
         */
        private var cacheTimestamp: Long = -1
        /**
         * Base categories from the last successful fetch; extras are kept apart so they can be
         * dropped when the context key changes.
         */
        private var categories: List<Category> = emptyList()
        /**
         * Holds the fetched tree under KEY_ALL_CATEGORIES; this is the timed cache, separate from
         * the merged list published to categoriesFlow.
         */
        private val categoryStore = HashMap<String, Any>()
        /**
         * Merged base and extra categories; null means nothing is loaded, which
         * getCurrentCategories turns into an empty list.
         */
        private val categoriesFlow = MutableStateFlow<List<Category>?>(null)
        private val currentCategoryFlow = MutableStateFlow<Category?>(null)
        /** Deep map of all categories (including children) for O(1) findCategory; rebuilt when categories change. */
        @Volatile
        private var categoryMap: Map<String, Category> = emptyMap()
        /**
         * Address-dependent categories merged after the base ones; a base category with the same
         * id wins in mergeUnique.
         */
        private var extraCategories: List<Category> = emptyList()
        private var fetchContextKey: String? = null
        private var loading = false
        private var requestKey: String? = null
        private var sections: ApiCategoriesSections? = null
        private var sectionsContextKey: String? = null
        /**
         * Sort choices keyed by category id; neither clearCache nor clearLocalData touches this
         * map, so choices outlive a reload.
         */
        private val sortByMap = HashMap<String, SortBy?>()

        fun getCurrentCategory(): Category? = currentCategoryFlow.value

        fun findCategory(catId: String, children: List<Category>? = null): Category? {
            if (catId.isBlank()) return null
            // Fast path: O(1) via pre-built deep map (covers full tree)
            val useMap = children == null || children === categoriesFlow.value
            // A map miss does not end the search: it falls through to the recursive walk, which
            // for a null list scans the current categories again.
            if (useMap) categoryMap[catId]?.let { return it }
            return findCategoryRecursive(catId, children, 0)
        }

        fun getCurrentCategories(): List<Category> {
            return categoriesFlow.value ?: emptyList<Category>()
        }

        private fun rebuildCache() {
            val merged = mergeUnique(categories, extraCategories)
            categoriesFlow.value = merged
            categoryMap = buildCategoryMap(merged)
        }

        /**
         * Keeps the first occurrence of each id, a before b. Example: a=[1,2], b=[2,3] gives
         * [1,2,3] with the 2 taken from a. When b is empty, a is returned itself rather than a new
         * list.
         */
        private fun mergeUnique(a: List<Category>, b: List<Category>): List<Category> {
            if (b.isEmpty()) return a
            val seen = HashSet<String>(a.size + b.size)
            val out = ArrayList<Category>(a.size + b.size)
            for (c in a) if (seen.add(c.id)) out.add(c)
            for (c in b) if (seen.add(c.id)) out.add(c)
            return out
        }

        /**
         * Lookup is by id, so two Category objects with the same id share one sort choice.
         */
        fun getSortBy(category: Category): SortBy? {
            return sortByMap[category.id]
        }

        fun putSortBy(category: Category, sortBy: SortBy?) {
            sortByMap[category.id] = sortBy
        }

        /**
         * Depth-first search by id; depth counts nesting from the list the search started at.
         */
        private fun findCategoryRecursive(catId: String, children :List<Category>?, depth :Int): Category? {
            if (catId.isBlank()) {
                return null
            }
            if (depth >= MAX_CATEGORY_DEPTH) {
                return null
            }

            // A null list means the top level of the merged tree.
            val searchList = children ?: getCurrentCategories()

            // Rechercher dans les catégories actuelles
            val currentCategory = searchList.find { it.id == catId }
            if (currentCategory != null) {
                return currentCategory
            }

            // Rechercher dans les sous-catégories
            var foundInChildren: Category? = null
            val searchTree = children ?: getCurrentCategories()
            // The loop does not stop at the first hit in a subtree but keeps scanning siblings, so
            // if an id appears under two branches the later branch's match is returned.
            for (category in searchTree) {
                val childrenCats = category.children
                if (childrenCats.isNullOrEmpty()) continue
                val found = findCategoryRecursive(catId, category.children, depth + 1)
                if (found != null) {
                    foundInChildren = found
                }
            }

            return foundInChildren
        }

        /**
         * Null delegates to clearCurrentCategory, which leaves the id recorded in CategoryTracker
         * as it was; a non-null category has its id recorded there before it is published.
         */
        fun changeCurrentCategory(currentCategory: Category?) {
            Timber.d("====> changeCurrentCategory category=$currentCategory")
            if (currentCategory == null) {
                clearCurrentCategory()
                return
            }
            CategoryTracker.setCurrentCategoryId(currentCategory.id)
            currentCategoryFlow.value = currentCategory
        }

        /**
         * True means the list depends on who is logged in and should be reloaded. It is false
         * whenever AppState.isConnected is false, even if visibility rules exist. Otherwise it is
         * true when the current category is not visible, or when any of its children, any current
         * category or any dynamic category from config has a non-empty visibility list.
         */
        fun shouldResetCategories(): Boolean {
            Timber.d("====> shouldResetCategories 1")
            val shouldReset = run {
                // Reset categories if categories are visibility dependent
                if (!AppState.isConnected) {
                    return@run false
                }

                val parentCategory = getCurrentCategory()
                if (parentCategory != null && !parentCategory.isVisible) {
                    return@run true
                }

                // Check for visibility in parent
                if (getCurrentCategory()?.children?.isNotEmpty() == true) {
                    for (category in getCurrentCategory()!!.children!!) {
                        if (category.visibility?.isNotEmpty() == true) {
                            return@run true
                        }
                    }
                }

                // Check for visibility in current categories
                for (category in getCurrentCategories()) {
                    if (category.visibility?.isNotEmpty() == true) {
                        return@run true
                    }
                }

                // Dynamic categories
                if (ConfigRepository.dynamicCategories?.isNotEmpty() == true) {
                    for (category in ConfigRepository.dynamicCategories!!) {
                        if (category.visibility?.isNotEmpty() == true) {
                            return@run true
                        }
                    }
                }

                false
            }
            Timber.d("====> shouldResetCategories=$shouldReset")
            return shouldReset
        }

        fun clearSections() {
            requestKey = null
            setSections(null)
        }

        fun setSections(sections: ApiCategoriesSections?) {
            this.sections = sections
        }

        fun setLoading(state: Boolean) {
            loading = state
        }

        /** Drops the categories held in memory, so the next fetch starts afresh. */
        fun clearLocalData() {
            // The list fields are reset under the lock; unlike clearCache, this leaves
            // cacheTimestamp and the context keys as they were.
            synchronized(lock) {
                categories = emptyList()
                categoryMap = emptyMap()
                extraCategories = emptyList()
                categoryStore.clear()
                categoriesFlow.value = null
            }
            clearCurrentCategory()
        }

        fun clearCurrentCategory() {
            Timber.d("====> clearCurrentCategory")
            currentCategoryFlow.value = null
        }

        fun clearCache() {
            Timber.d("====> clearCache Categories & Sections")
            getCategoryStore().remove(KEY_ALL_CATEGORIES)
            // Setting 0 makes the next getCategoriesIfNotExpired see an age equal to the whole
            // clock value, far beyond 900,000 ms, so it returns null and the API is called.
            cacheTimestamp = 0
            fetchContextKey = null
            requestKey = null
            clearSections()

            /* Invalider le cache stocke dans ce fichier */
            synchronized(lock) {
                categories = emptyList()
                // Nulling the context keys makes the next updateCategories act as a first call, so
                // no context change is detected and incoming extras are accepted.
                cacheContextKey = null
                extraCategories = emptyList()
                sectionsContextKey = null
                categoryMap = emptyMap()
            }
            categoriesFlow.value = null
        }

        /**
         * The address is ignored, so every call yields NOT_FCO.
         */
        private fun defaultContextKey(address: Address? = null): String = NOT_FCO

        fun getCategoryStore(): HashMap<String, Any> = categoryStore

        /**
         * Writes the timed cache only; categoriesFlow and the id map stay unchanged until
         * updateCategories runs. A null context key falls back to the default key.
         */
        fun storeCategories(categories: List<Category>, contextKey: String?) {
            getCategoryStore()[KEY_ALL_CATEGORIES] = categories
            cacheTimestamp = System.currentTimeMillis()
            fetchContextKey = contextKey ?: defaultContextKey()
        }

        fun getCategoriesIfNotExpired(contextKey: String?): List<Category>? {
            val rawTimestamp = cacheTimestamp
            val now = System.currentTimeMillis()
            Timber.d("====> getCategoriesIfNotExpired cacheTimestamp=$rawTimestamp CACHE_EXPIRATION=$CACHE_EXPIRATION")

            // Example: stored at t=1,000,000 and read at t=1,899,999 gives 899,999 < 900,000, so
            // the list is returned; at t=1,900,000 the difference reaches the limit and null is
            // returned.
            if (now - rawTimestamp >= CACHE_EXPIRATION) {
                return null
            }
            return getCachedCategories()
        }

        @Suppress("UNCHECKED_CAST")
        fun getCachedCategories(): List<Category> {
            // Returns a new mutable list, so callers may add or remove entries without altering
            // the store, though the Category objects are shared; when nothing is stored, the
            // result is an empty list.
            return (getCategoryStore()[KEY_ALL_CATEGORIES] as List<Category>?)?.toMutableList() ?: ArrayList()
        }

        fun updateCategories(categories: List<Category>, contextKey: String) {
            synchronized(lock) {
                // A change is only detected against an earlier key: on the first call
                // cacheContextKey is null and the extras survive. When the key does change, the
                // extras and their sections key are dropped before the merge so categories from
                // the old context are not mixed in.
                val contextChanged = cacheContextKey != null && cacheContextKey != contextKey
                this.categories = categories
                cacheContextKey = contextKey
                if (contextChanged) {
                    extraCategories = emptyList()
                    sectionsContextKey = null
                }
                rebuildCache()
            }
        }

        fun updateCategoriesForContext(categories: List<Category>, baseContextKey: String, sectionsKey: String? = null) {
            synchronized(lock) {
                // Extras built for another base context are ignored; when no base key has been set
                // yet, they are accepted.
                if (cacheContextKey != null && cacheContextKey != baseContextKey) return
                extraCategories = categories
                sectionsContextKey = sectionsKey
                rebuildCache()
            }
        }

        /**
         * Flattens the tree so every descendant can be found by id; with duplicate ids, the one
         * visited last in depth-first order overwrites earlier ones.
         */
        private fun buildCategoryMap(categories: List<Category>): Map<String, Category> {
            val map = HashMap<String, Category>()
            for (category in categories) {
                putCategoryRecursive(map, category)
            }
            return map
        }

        private fun putCategoryRecursive(map: HashMap<String, Category>, category: Category) {
            map[category.id] = category
            category.children?.forEach { child ->
                putCategoryRecursive(map, child)
            }
        }
    }

    // Add dynamic categories from config to regular categories
    private fun addDynamicCategories(categories: MutableList<Category>): MutableList<Category> {
        // Dynamic categories with a parentId are grafted into the tree without any visibility
        // check. Those with neither parent nor parentId are appended at the top level only if they
        // pass every visibility value. One with a parent but no parentId falls into neither group
        // and is not added.
        Timber.d("====> addDynamicCategories")

        // 1. Get dynamic categories from config
        val dynamicCategories = ConfigRepository.dynamicCategories ?: emptyList()

        // 2. Separate dynamic categories with parentId
        val dynamicCagegoriesWithParent = dynamicCategories.filter { it.parentId != null }

        Timber.d("===> dynamicCagegoriesWithParent.count=${dynamicCagegoriesWithParent.count()}")

        // 3. Process each dynamic category with parentId
        var updatedCategories = categories
        for (dynamicCategory in dynamicCagegoriesWithParent) {
            updatedCategories = insertIntoTree(dynamicCategory, updatedCategories)
        }

        // 4. Categories without parentId (level 0)
        val dynamicCategoriesLevel0 = (ConfigRepository.dynamicCategories ?: emptyList()).filter { it.parent == null && it.parentId == null }
        Timber.d("====> dynamicCategoriesLevel0.count=${dynamicCategoriesLevel0.count()}")
        if (dynamicCategoriesLevel0.isNotEmpty()) {
            Timber.d("====> add dynamic categories of first level")
            for (dynamicCategory in dynamicCategoriesLevel0) {
                Timber.d("====> dynamicCategory id=${dynamicCategory.id} children.count=${dynamicCategory.children?.count()}")
                Timber.d("====> dynamicCategory.visibility=${dynamicCategory.visibility}")

                var isCategoryVisible = true
                // Each recognised value is a condition the member must meet, and one failing value
                // hides the category; values other than these four have no effect. Example:
                // ["connected", "staff"] for a logged-in non-staff member fails on staff, so the
                // category is skipped.
                for (visibilityValue in dynamicCategory.visibility ?: mutableListOf()) {
                    if (visibilityValue == "connected" && !MemberRepository.isConnected()) {
                        Timber.d("====> dynamicCategory.visibility 1")
                        isCategoryVisible = false
                        continue
                    }

                    if (visibilityValue == "disconnected" && MemberRepository.isConnected()) {
                        Timber.d("====> dynamicCategory.visibility 2")
                        isCategoryVisible = false
                        continue
                    }

                    if (visibilityValue == "staff" && MemberRepository.getMember()?.isStaff != true) {
                        Timber.d("====> dynamicCategory.visibility 3")
                        isCategoryVisible = false
                        continue
                    }

                    // A missing member counts as zero orders, so has_orders hides the category
                    // when no member is loaded.
                    if (visibilityValue == "has_orders" && (MemberRepository.getMember()?.nbOrders ?: 0) == 0) {
                        Timber.d("====> dynamicCategory.visibility 4")
                        isCategoryVisible = false
                        continue
                    }
                }
                Timber.d("====> isCategoryVisible=$isCategoryVisible")
                if (isCategoryVisible) {
                    updatedCategories.add(dynamicCategory)
                }
            }
        }

        return updatedCategories
    }

    // Recursively adds a category under its parent inside the tree
    private fun insertIntoTree(dynamicCategory: Category, currentCategories: List<Category>): MutableList<Category> {
        // Builds each level as a new list but reuses and mutates the Category objects. A match
        // gets the dynamic category appended to its children (nothing happens if its children are
        // null), and the match's subtree is not searched further. Every non-matching category has
        // its children replaced by the recursive result, so null children become an empty list.
        val result = ArrayList<Category>()
        for (category in currentCategories) {
            if (category.id == dynamicCategory.parentId) {
                category.children?.add(dynamicCategory)
            } else {
                category.children = insertIntoTree(dynamicCategory, category.children ?: mutableListOf())
            }
            result.add(category)
        }
        return result
    }

    suspend fun fetchCategories(address: Address? = null): Flow<ApiResult> {
        Timber.d("=====> fetchCategories")
        // Refreshes the shared connection flag before the fetch so shouldResetCategories sees the
        // current login state.
        AppState.isConnected = MemberRepository.isConnected()
        // This is NOT_FCO whatever the address, so the base and extra updates below share one
        // context key.
        val requestKey = defaultContextKey(address)
        val categoriesResult = fetchCategoriesWithoutSections(address, requestKey)
        // The returned flow is cold: no request is made until it is collected, and each collection
        // repeats the cache check or API call.
        return flow {
            categoriesResult.collect { result ->
                if (result.isLoading) {
                    emit(ApiResult(isLoading = true))
                    return@collect
                }
                if (result.error != null) {
                    emit(result)
                    loading = false
                    return@collect
                }
                @Suppress("UNCHECKED_CAST")
                val categories = result.result as List<Category>? ?: emptyList()
                // The base list is set before the extras so updateCategoriesForContext compares
                // against this key and accepts them.
                updateCategories(categories, requestKey)
                // Extra categories depending on the address
                val sectionCategories = ExtraCategoryRepository().fetchExtraCategories(address)
                updateCategoriesForContext(sectionCategories, requestKey)
                // The emitted result is the merged list, not the fetched one, so address extras
                // appear in it.
                emit(ApiResult(result = getCurrentCategories(), isLoading = false, isDone = true))
                loading = false
            }
        }
    }

    /**
     * Emits cached categories if not expired, otherwise Loading then the categories fetched from the API
     * (stored in cache) or an error. Retries on network error or HTTP 429.
     */
    private suspend fun fetchCategoriesWithoutSections(
        address: Address?,
        requestKey: String
    ): Flow<ApiResult> {
        Timber.d("=====> fetchCategoriesWithoutSections")
        return flow {
            // Check if we have cached categories that are not expired
            val cachedCategories = getCategoriesIfNotExpired(requestKey)
            if (cachedCategories != null) {
                emit(ApiResult(result = cachedCategories.toList(), isLoading = false, isDone = true))
                setLoading(false)
                return@flow
            }

            emit(ApiResult(isLoading = true))

            Timber.d("=====> fetchCategories API CALL")
            val maxRetries = 2
            // attempts counts tries made so far; with maxRetries 2 the request runs at most twice,
            // and the retry happens only after a network error or HTTP 429, following a 500 ms
            // pause.
            var attempts = 1
            while (true) {
                val requestResult = safeApiCall(Dispatchers.IO) {
                    ApiClient.getService().getCategories()
                }

                if (requestResult is ApiSuccess) {
                    val apiCategories = requestResult.data
                    if (apiCategories is List<*>) {
                        val categories = apiCategories.map()
                        // Copied into a mutable list because addDynamicCategories appends to its
                        // argument.
                        val toStore = categories.toMutableList()
                        // Insert dynamic categories
                        val storedTree = addDynamicCategories(toStore)
                        // The stored tree already has dynamic categories grafted in, so cache hits
                        // return them without running addDynamicCategories again.
                        storeCategories(storedTree, requestKey)
                        emit(ApiResult(result = storedTree, isLoading = false, isDone = true))
                    }
                    // No result is emitted when the payload is not a list
                    break
                } else {
                    val error = requestResult as ApiError

                    // Retry in case of network error or rate limiting
                    if ((error.isNetworkError || error.code == 429) && attempts < maxRetries) {
                        Timber.w("=====> fetchCategories retry due to error (code=${error.code}) attempt ${attempts}/${maxRetries}")
                        attempts += 1
                        delay(VALIDATION_RETRY_DELAY_MS)
                        continue
                    } else {
                        // Built before the branches below but wraps the same error object, so the
                        // messages they set appear in the emitted result.
                        val eventMessage = ApiResult(error = error, isLoading = false, isDone = true)
                        var errorDetails = ""

                        val exception: Exception
                        if (error.isNetworkError) {
                            Timber.d("====> isNetworkError")
                            // The user-facing message replaces whatever the call produced; with no
                            // context available it becomes an empty string.
                            error.message = App.getContext()?.getString(R.string.error_network) ?: ""
                            exception = if (error.isTimeout) {
                                TimeoutNetworkErrorException("dataType:${List::class.java.typeName} -- errorMessage:${error.message}")
                            } else {
                                NetworkErrorException("dataType:${List::class.java.typeName} -- errorMessage:${error.message}")
                            }
                        } else if (error.isUnknownError) {
                            Timber.d("====> isUnknownError")
                            error.message = App.getContext()?.getString(R.string.error_unknown) ?: ""
                            exception = UnknownErrorException("dataType:${List::class.java.typeName} -- errorMessage:${error.message}")
                        } else {
                            Timber.d("====> ${error.code} ${error.statusMessage}")
                            var validationError: ApiValidationError? = null
                            // A 401 marks the error, notifies the member repository and drops a
                            // stored token before the body is parsed.
                            if (error.code == 401) {
                                error.isUnauthorized = true
                                MemberRepository.onUnauthorized()
                                if (ClientSession.hasToken()) {
                                    Timber.d("====> invalid token detected, clearing session")
                                    ClientSession.clear()
                                }
                            }
                            // The error body is preferred; the full response body is the fallback
                            // source of the server's message.
                            val validationJson = error.errorBody ?: error.responseBody
                            if (validationJson != null) {
                                val gson = GsonProvider.get()
                                validationError = JsonParser.parse(gson, validationJson, ApiGeneralError::class.java)
                            }
                            // A parsed body supplies the message only when it has one, but its
                            // errors always replace the error map, even when they are null.
                            if (validationError != null) {
                                validationError.message?.let { message ->
                                    error.message = message
                                }
                                error.errors = validationError.errors
                            } else {
                                error.message = App.getContext()?.getString(R.string.error_unknown) ?: ""
                            }
                            error.errors?.let { errors ->
                                errorDetails = errors.map { (key, value) -> "[$key, $value]" }.joinToString()
                            }
                            exception = BackendErrorException("dataType:${List::class.java.typeName} -- errorMessage:${error.message}, $errorDetails")
                        }
                        // Only the final failure is reported, once, after the last attempt; a
                        // failure that leads to a retry is not reported.
                        CrashReporter.getInstance(AppContextHolder.context).recordException(exception)
                        Timber.d("====> result=$eventMessage")
                        emit(eventMessage)
                        break
                    }
                }
            }
            // Reached after the success break, the final-error break and the non-list case alike.
            setLoading(false)
        }
    }

}
