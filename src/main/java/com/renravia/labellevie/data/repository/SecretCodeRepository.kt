package com.renravia.labellevie.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.libraries.places.api.Places
import events.ConsumableEvent

/** The app's start status as the place search reads it. */
object SecretCodeRepository {
    object StatusRepository {
        /** 2 once Places is initialized (App.initGoogleMaps, with the maps key of the config), else 0. */
        fun getStatus(): LiveData<ConsumableEvent<Int>> = MutableLiveData(ConsumableEvent(if (Places.isInitialized()) 2 else 0))
    }
}
