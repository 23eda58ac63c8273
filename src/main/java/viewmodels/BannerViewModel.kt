package viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.domain.entities.Banner
import kotlinx.coroutines.launch
import results.ApiResult

/** The banners of the home list. */
class BannerViewModel : ViewModel() {
    private val bannersData = MutableLiveData<List<Banner>>()
    val banners: LiveData<List<Banner>> = bannersData

    /** Emits the banners, from memory unless forceRefetch; an error leaves the list as it was. */
    fun fetchBanners(forceRefetch: Boolean = false) {
        viewModelScope.launch {
            ConfigRepository().fetchBanners(forceRefetch).collect { result ->
                @Suppress("UNCHECKED_CAST")
                (result as? ApiResult<List<Banner>>)?.takeIf { it.isSuccess }?.data?.let { bannersData.value = it }
            }
        }
    }
}
