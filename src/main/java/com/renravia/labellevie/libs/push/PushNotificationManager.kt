package com.renravia.labellevie.libs.push

import android.app.Application
import android.content.Context
import com.onesignal.OneSignal
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.domain.entities.Member
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Push notifications (OneSignal): set up at start, tied to the member, permission asked on demand. */
object PushNotificationManager {

    fun initialize(application: Application) {
        OneSignal.initWithContext(application, ConfigRepository.oneSignalAppId)
    }

    /** Pushes go to this member from now on. */
    fun setMember(member: Member) {
        OneSignal.login(member.userId.toString())
    }

    /** Asks the notification permission, then calls [onDone] on the main thread. */
    fun requestPermission(context: Context, onDone: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            OneSignal.Notifications.requestPermission(true)
            onDone()
        }
    }
}
