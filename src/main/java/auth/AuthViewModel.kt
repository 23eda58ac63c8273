package auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import api.ApiClient
import com.renravia.labellevie.data.models.request.OptinBody
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.data.repositories.MemberRepository
import kotlinx.coroutines.Dispatchers
import monitoring.ApiResult
import monitoring.safeApiCall

/** The member's account settings shared by the activity's screens. */
class AuthViewModel : ViewModel() {
    /** Saves the member's newsletter choice: true once the backend took it. */
    fun updateOptin(optin: Boolean): LiveData<Boolean> = liveData {
        val answer = safeApiCall(Dispatchers.IO) { ApiClient.authApi.updateOptin(OptinBody(optin)) }
        if (answer is ApiResult.ApiSuccess) MemberRepository.member.value = answer.data.map()
        emit(answer is ApiResult.ApiSuccess)
    }
}
