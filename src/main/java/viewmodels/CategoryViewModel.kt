package viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.domain.entities.Category
import kotlinx.coroutines.launch
import timber.log.Timber

/** The category tree of the home list. */
class CategoryViewModel : ViewModel() {
    private val categoriesData = MutableLiveData<List<Category>>()
    val categories: LiveData<List<Category>> = categoriesData

    /** Emits the categories, from the cache while it is fresh, else from the backend; an error emits nothing. */
    fun fetchCategories() {
        viewModelScope.launch {
            CategoryRepository().fetchCategories().collect { result ->
                if (!result.isComplete) return@collect
                Timber.d("=====> CategoryViewModel fetchCategories error=${result.error}")
                @Suppress("UNCHECKED_CAST")
                (result.result as? List<Category>)?.let { categoriesData.value = it }
            }
        }
    }
}
