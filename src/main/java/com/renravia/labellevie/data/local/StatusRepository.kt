package com.renravia.labellevie.data.local

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.renravia.labellevie.data.repositories.ConfigRepository
import kotlinx.coroutines.flow.filterNotNull

/** The app's start states as LiveData. */
object StatusRepository {
    /** Whether remote config was activated, once its fetch has ended. */
    val remoteConfigFetched: LiveData<Boolean> = ConfigRepository.isFirebaseRemoteConfigActivated.filterNotNull().asLiveData()
}
