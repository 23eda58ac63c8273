/*
 * Plays a launch video and moves to the main screen once remote config is activated, internet is
 * available and the video has finished. The config observer, the connectivity observer and the
 * video completion listener all call handleAppReady, so readiness is rechecked whenever any of
 * those three conditions changes. With an empty access token a guest session starts and navigation
 * happens at once. Otherwise the member is fetched, and navigation follows when the view model's
 * fetched or pending-result event arrives. The same triggers also refresh
 * updateConnectionErrorVisibility, which swaps the video for the error panel only after playback
 * has ended.
 */
package com.renravia.labellevie.ui

import analytics.AnalyticsTracker
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.VideoView
import androidx.lifecycle.asLiveData
import bindings.BindingRoot
import com.renravia.labellevie.App
import com.renravia.labellevie.R
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import app.startup.ConnectivityStore
import databinding.ActivityLauncherBinding
import payments.StripeProvider
import timber.log.Timber
import display.getScreenHeight
import display.getScreenWidth
import monitoring.startMainActivity

class LauncherActivity : BaseActivity() {

    /**
     * Becomes true only in the video completion listener. It is one of the three readiness
     * conditions and also keeps the error panel hidden while the video is still playing.
     */
    private var videoCompleted = false
    private var videoView: VideoView? = null
    private var errorView: ErrorView? = null
    /**
     * Latch set before the first startMainActivity call and never reset, so later navigateToMain
     * calls on this instance do nothing even when several events fire.
     */
    private var launchScheduled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        StripeProvider.setEnabled(false)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        super.onCreate(savedInstanceState)

        Timber.d("=====> onCreate")

        val binding = ActivityLauncherBinding.inflate(layoutInflater)
        val launcherView = ErrorView(binding)
        errorView = launcherView
        setContentView(launcherView.root)

        // Initial setup
        launcherView.retryButton.setOnClickListener {
            // Retry does not call handleAppReady directly. Navigation still waits for the config
            // observer, the connectivity observer or the video listener to find all conditions
            // met.
            App.getInstance()?.retryInit()
            updateConnectionErrorVisibility()
        }

        // Observers

        ConfigRepository.isFirebaseRemoteConfigActivated.asLiveData().observe(this) {
            Timber.d("====> isFirebaseRemoteConfigActivated $it")
            updateConnectionErrorVisibility()
            handleAppReady()
        }

        ConnectivityStore.internetAvailable.observe(this) {
            Timber.d("====> isInternetAvailable $it")
            updateConnectionErrorVisibility()
            // Only a true value can lead onward; a false value just refreshes the error panel.
            if (it) {
                if (isAppReady()) {
                    Timber.d("====> isAppReady")

                    handleAppReady()
                } else {
                    Timber.d("====> isFirebaseRemoteConfigActivated.value=${ConfigRepository.isFirebaseRemoteConfigActivated.value}")
                    // Connected but not yet ready: if hasRemoteConfigActivated() reports true,
                    // initialisation is retried now that the network is up. Otherwise the other
                    // triggers decide.
                    if (ConfigRepository.hasRemoteConfigActivated())
                    {
                        Timber.d("====> isFirebaseRemoteConfigActivationAlreadyAttempted")
                        App.getInstance()?.retryInit()
                    }
                }
            }
        }

        mainViewModel().getMeFetchedEvent().observe(this) { event ->
            Timber.d("====> meFetchedEvent hashcode=${hashCode()}")

            // A null content means this event was already consumed, so a LiveData redelivery to a
            // new observer does not navigate a second time.
            event.getContentIfNotHandled() ?: return@observe
            AnalyticsTracker.trackAppLaunch(this, MemberRepository.currentMember())
            navigateToMain()
        }

        mainViewModel().getPendingResult().observe(this) { event ->
            Timber.d("====> fetchedSlotDeliveryFetchedEvent hashcode=${hashCode()}")

            // Uses the same single-consumption guard; a pending result leads to the main screen
            // without checking readiness.
            event.getContentIfNotHandled() ?: return@observe
            navigateToMain()
        }

        // Video setup
        setupVideo()
    }

    /**
     * Each value must be exactly true; a LiveData value that is still null counts as not ready.
     */
    private fun isAppReady(): Boolean
    {
        return ConfigRepository.isFirebaseRemoteConfigActivated.value == true &&
            ConnectivityStore.internetAvailable.value == true &&
            this.videoCompleted
    }

    private fun handleAppReady()
    {
        Timber.d("====> onAppReady")
        val isAppReady = isAppReady()
        Timber.d("====> onAppReady isAppReady=$isAppReady")
        if (!isAppReady) return

        // An empty cached token takes the guest path and navigates immediately. A non-empty token
        // calls fetchMe, and navigation then comes from the meFetched observer.
        if (com.renravia.labellevie.data.repositories.CacheRepository.accessToken.isEmpty())
        {
            App.getInstance()?.initGuestSession()
            navigateToMain()
        }
        else
        {
            mainViewModel().fetchMe()
        }
    }

    private fun navigateToMain() {
        if (!launchScheduled) {
            launchScheduled = true
            AnalyticsTracker.trackAppLaunch(this, MemberRepository.currentMember())

            startMainActivity(this)
        }
    }

    /**
     * Looks up the VideoView once and caches it. If the layout has no such view, setupVideo
     * returns early and the completion listener is never attached.
     */
    private fun getVideoView(): VideoView? {
        if (videoView == null) {
            videoView = findViewById(R.id.videoView)
        }
        return videoView
    }

    private fun setupVideo() {
        val mVideoView = getVideoView() ?: return

        try {
            val screenHeight: Int = getScreenHeight()
            val screenWidth: Int = getScreenWidth()

            val screenRatio = screenWidth.toFloat() / screenHeight

            val layoutParams = mVideoView.layoutParams

            // Scale the video so that it covers the whole screen while keeping its aspect ratio
            if (screenRatio < 0.4625f) {
                layoutParams.height = screenHeight
                layoutParams.width = (0.4625f * screenHeight).toInt()
            } else {
                layoutParams.width = screenWidth
                layoutParams.height = (screenWidth / 0.4625f).toInt()
            }

            mVideoView.layoutParams = layoutParams

            // The URI points at the raw resource by its numeric id inside this package.
            val uri = Uri.parse("android.resource://${packageName}/${R.raw.launch_video}")

            mVideoView.setVideoURI(uri)
            mVideoView.setOnCompletionListener {
                videoCompleted = true
                updateConnectionErrorVisibility()
                handleAppReady()
            }

            // Playback starts only after the player has prepared the URI, because calling start
            // earlier would have nothing loaded.
            mVideoView.setOnPreparedListener {
                mVideoView.start()
            }
        } catch (e: Exception) {
            // Any exception is only printed; the activity stays on the launcher screen.
            e.printStackTrace()
        }
    }

    private fun updateConnectionErrorVisibility() {
        Timber.d("====> updateConnectionErrorVisibility isActivityVisible=${this.isActivityVisible()}")
        // While the activity is not visible, observer callbacks leave both views as they were.
        if (!this.isActivityVisible()) return

        // While remoteConfigActivated is still null, neither the video nor the error panel is
        // changed.
        if (ConfigRepository.remoteConfigActivated == null) return
        Timber.d("====> updateConnectionErrorVisibility isFirebaseRemoteConfigActivated=YES")

        Timber.d("====> updateConnectionErrorVisibility ConnectivityStore.isInternetAvailable()=${ConnectivityStore.isInternetAvailable()}")

        // The error only replaces the video once the video has finished playing
        if (ConnectivityStore.isInternetAvailable() && ConfigRepository.remoteConfigActivated == true || !videoCompleted) {
            Timber.d("====> HIDE ERROR")
            getVideoView()?.visibility = View.VISIBLE
            errorView?.errorContainer?.visibility = View.GONE
        } else {
            Timber.d("====> SHOW ERROR")
            getVideoView()?.visibility = View.GONE
            errorView?.errorContainer?.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        Timber.d("=====> onDestroy")
        super.onDestroy()
    }

    override fun onStop() {
        Timber.d("=====> onStop")
        super.onStop()
    }

    /**
     * Holds the whole launcher layout root, which is set as the content view, and the two views
     * the activity toggles for retry and error display.
     */
    class ErrorView(binding: ActivityLauncherBinding) : BindingRoot {
        override val root: View = binding.root
        val retryButton: Button = binding.retryButton
        val errorContainer: LinearLayout = binding.errorContainer
    }
}
