package loaders

import api.ApiClient
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.domain.entities.Category
import com.renravia.labellevie.ui.components.CategoryPreview
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import monitoring.ApiResult.ApiError
import monitoring.ApiResult.ApiSuccess
import monitoring.safeApiCall
import timber.log.Timber

/** Fills the preview strips of the category list from the backend, in scope. */
class CategoryListPreviewDataLoader(private val scope: CoroutineScope) {

    fun loadProducts(category: Category, adapter: CategoryPreview.PreviewAdapter) =
        load(category, adapter) { ApiClient.authApi.fetchCategoryProducts(category.id, 1, PREVIEW_SIZE, null).results.orEmpty().map { it.map() } }

    fun loadRecipes(category: Category, adapter: CategoryPreview.PreviewAdapter) =
        load(category, adapter) { ApiClient.authApi.fetchCategoryRecipes(category.id).results.orEmpty() }

    /** Shows the items unless the strip has moved on to another category meanwhile. */
    private fun load(category: Category, adapter: CategoryPreview.PreviewAdapter, call: suspend () -> List<Any>) {
        scope.launch {
            when (val result = safeApiCall(Dispatchers.IO) { call() }) {
                is ApiSuccess -> if (adapter.categoryId == category.id) adapter.setItems(result.data)
                is ApiError -> Timber.w("=====> preview of ${category.id} failed: ${result.message}")
            }
        }
    }

    private companion object {
        /** Products a preview strip shows at most. */
        const val PREVIEW_SIZE = 10
    }
}
