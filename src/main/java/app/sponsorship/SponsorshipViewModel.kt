package app.sponsorship

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renravia.labellevie.data.repositories.MemberRepository
import kotlinx.coroutines.launch
import timber.log.Timber

/** The signed-in member's godsons, for the referral screen. */
class SponsorshipViewModel : ViewModel() {

    private val _godsons = MutableLiveData<List<*>?>()
    val godsons: LiveData<List<*>?> = _godsons

    /** Loads the godsons from the backend; a visitor has none, a failed load gives null. */
    fun loadGodsons() {
        if (!MemberRepository.isConnected()) {
            _godsons.value = emptyList<Any>()
            return
        }
        viewModelScope.launch {
            MemberRepository().fetchGodsons().collect { result ->
                if (result.isComplete) {
                    Timber.d("=====> loadGodsons ${result.data?.size} error=${result.error}")
                    _godsons.value = result.data
                }
            }
        }
    }
}
