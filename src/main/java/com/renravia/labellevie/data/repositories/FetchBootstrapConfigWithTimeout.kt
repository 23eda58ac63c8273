/*
 * Runs the bootstrap config fetch under a 30-second limit and publishes the outcome through
 * ConfigRepository's error message and activation flag, recording StartupMonitor steps along the
 * way. A successful result calls the app's post-config initialization, clears the error message
 * and sets the flag to true. An unsuccessful result, a timeout or any other exception records a
 * Crashlytics exception, sets the remote-config error message and sets the flag to false.
 */
package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.App
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import com.renravia.labellevie.R
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import app.startup.StartupMonitor
import timber.log.Timber

class FetchBootstrapConfigWithTimeout(private val repository: ConfigRepository) {
    /**
     * Runs `fetchBootstrapConfig` with a timeout, then initializes App & emits config activation state.
     */
    suspend operator fun invoke() {
        try {
            StartupMonitor.recordStep("BOOTSTRAP_FETCH_START")
            // first takes the first complete result and stops collecting. If the flow ends without
            // one, first throws NoSuchElementException, which the generic catch below handles.
            val result = withTimeout(BOOTSTRAP_TIMEOUT_MS) {
                repository.fetchBootstrapConfig()
                    .first { it.isComplete }
            }
            if (!result.isSuccess) {
                Timber.e("====> fetchBootstrapConfig completed without data error=${result.error}")
                val error = IllegalStateException("fetchBootstrapConfig completed without data")
                Firebase.crashlytics.recordException(error)
                ConfigRepository.remoteConfigError.value = App.appContext()?.getString(R.string.error_remote_config)
                ConfigRepository.isFirebaseRemoteConfigActivated.value = false
                StartupMonitor.recordStep("REMOTE_CONFIG_ACTIVATED_FALSE")
                return
            }
            StartupMonitor.recordStep("BOOTSTRAP_FETCH_SUCCESS")
            // If the context is null, initialization is skipped, but the flag is still set to true
            // below.
            App.appContext()?.initAfterRemoteConfigFetched()
            try {
                Timber.e("===> Remote Config activated")
                ConfigRepository.remoteConfigError.value = null
                ConfigRepository.isFirebaseRemoteConfigActivated.value = true
                StartupMonitor.recordStep("REMOTE_CONFIG_ACTIVATED_TRUE")
            } catch (e: Exception) {
                Timber.e("===> Remote Config activation error")
                Firebase.crashlytics.recordException(e)
                ConfigRepository.remoteConfigError.value = App.appContext()?.getString(R.string.error_remote_config)
                ConfigRepository.isFirebaseRemoteConfigActivated.value = false
                StartupMonitor.recordStep("REMOTE_CONFIG_ACTIVATED_FALSE")
            }
        } catch (e: TimeoutCancellationException) {
            Timber.e(e, "====> fetchBootstrapConfig timed out after ${BOOTSTRAP_TIMEOUT_MS} ms")
            val error = TimeoutException("fetchBootstrapConfig timed out after ${BOOTSTRAP_TIMEOUT_MS} ms")
            Firebase.crashlytics.recordException(error)
            ConfigRepository.remoteConfigError.value = App.appContext()?.getString(R.string.error_remote_config)
            ConfigRepository.isFirebaseRemoteConfigActivated.value = false
            StartupMonitor.recordStep("REMOTE_CONFIG_ACTIVATED_FALSE")
        } catch (e: Exception) {
            Timber.e(e, "====> fetchBootstrapConfig failed unexpectedly")
            Firebase.crashlytics.recordException(e)
            ConfigRepository.remoteConfigError.value = App.appContext()?.getString(R.string.error_remote_config)
            ConfigRepository.isFirebaseRemoteConfigActivated.value = false
            StartupMonitor.recordStep("REMOTE_CONFIG_ACTIVATED_FALSE")
        }
    }

    companion object {
        /**
         * Limit in milliseconds for the whole fetch, including the retry and its delay.
         */
        private const val BOOTSTRAP_TIMEOUT_MS = 30000L
    }
}
