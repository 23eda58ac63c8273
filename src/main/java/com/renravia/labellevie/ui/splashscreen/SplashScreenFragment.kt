/*
 * Shows a splash screen that plays a muted video and holds the app until three conditions are met:
 * remote config activated, internet available and the video ended. Observers on the config, error
 * and connectivity streams, plus the video's end, all lead into onAppReady. With no access token
 * it hands off at once; otherwise it calls fetchMe and hands off when the member event or the
 * pending result arrives. Several watchdogs report non-fatal events through StartupMonitor:
 * handler runnables at 20 s and 45 s, a heartbeat thread that checks the main thread, and one-shot
 * sleeper threads for missing internet and a stalled handoff. Lifecycle callbacks switch the
 * splash-visible flag and the system bars, and release the player in onStop and rebuild it in
 * onStart.
 */
package com.renravia.labellevie.ui.splashscreen

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.launch
import resources.RawResources
import app.resources.ResourceIds
import app.resources.StringRes
import app.startup.ConnectivityStore
import app.startup.StartupMonitor
import com.renravia.labellevie.App
import com.renravia.labellevie.data.repositories.CacheRepository
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.ui.BaseActivity
import com.renravia.labellevie.ui.MainActivity
import analytics.AnalyticsTracker
import session.SessionViewModel
import events.ConsumableEvent
import databinding.SplashScreenBinding
import settings.AppSettings
import binding.HasRootView
import display.getScreenHeight
import display.getScreenWidth
import timber.log.Timber
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class SplashScreenFragment : Fragment() {

    /**
     * The 20 s and 45 s watchdog runnables are posted on this handler, and cancelWatchdogs removes
     * them from it, so both must use this same instance.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A non-null runnable means it is still scheduled. scheduleWatchdogs checks these fields to
     * avoid scheduling twice.
     */
    private var slowWatchdog: Runnable? = null
    private var stuckWatchdog: Runnable? = null
    /**
     * These flags are never reset, so each watchdog reports at most once for the life of this
     * fragment instance.
     */
    private var slowReported = false
    private var stuckReported = false

    private lateinit var views: SplashViews

    /**
     * Nulling the fields after removing the callbacks lets a later scheduleWatchdogs, from
     * setupView on a new view, schedule both runnables again.
     */
    private fun cancelWatchdogs() {
        slowWatchdog?.let { mainHandler.removeCallbacks(it) }
        stuckWatchdog?.let { mainHandler.removeCallbacks(it) }
        slowWatchdog = null
        stuckWatchdog = null
    }

    /**
     * This is set only in onVideoEnded and never cleared. It is one of the three readiness
     * conditions, and it also stops onStart from replaying a video that already finished.
     */
    private var videoPlayed = false

    /**
     * errorImage is always null here. updateConnectionErrorVisibility therefore toggles the player
     * view whenever that view can be found.
     */
    class SplashViews(binding: SplashScreenBinding) : HasRootView {
        val retryButton: Button? = binding.retryButton
        val errorLayout: LinearLayout? = binding.errorLayout
        val errorImage: ImageView? = null
        val errorText: TextView? = binding.errorText
        override val root: View = binding.root
    }

    private var player: ExoPlayer? = null

    /**
     * This is assigned in setupView only when the host is a BaseActivity. It must be set before
     * onAppReady reaches the token branch that calls fetchMe.
     */
    lateinit var authViewModel: SessionViewModel

    //region - fragment attributes

    private var screenWidth = 0
    /**
     * Both values stay 0 until setupView reads them from a BaseActivity host. That happens before
     * startVideo, which uses them to size the player.
     */
    private var screenHeight = 0

    private var playerView: PlayerView? = null
    /**
     * The lookup result is cached. It returns null while no view exists, and onDestroyView clears
     * the cache so a recreated view is looked up fresh.
     */
    private fun getPlayerView(): PlayerView? {
        if (playerView == null) {
            val view = view ?: return null
            playerView = view.findViewById(ResourceIds.player_view)
        }
        return playerView
    }
    /**
     * This guards the handoff so it runs once. It also ends the heartbeat loop and silences every
     * later watchdog check.
     */
    private var mainActivityStarted = false

    //endregion

    //region - activity lifecycle methods


    private fun hideSystemBars() {
        // Draws behind the system bars and hides them, while a swipe brings them back for a
        // moment. onPause and onDestroyView undo this through showSystemBars.
        val window = activity?.window ?: return
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    /**
     * Undoes hideSystemBars by fitting the system windows again, restoring the default bar
     * behavior and showing the bars.
     */
    private fun showSystemBars() {
        val window = activity?.window ?: return
        WindowCompat.setDecorFitsSystemWindows(window, true)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
        controller.show(WindowInsetsCompat.Type.systemBars())
        // Reset any legacy system UI flags
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = 0
    }

    /**
     * The visible flag is cleared first. The heartbeat loop then stops at its next check, and the
     * internet and handoff watchdogs skip their reports.
     */
    override fun onPause() {
        StartupMonitor.setSplashVisible(false)
        showSystemBars()
        super.onPause()
    }

    /**
     * The visible flag must be true before the heartbeat starts, because its loop exits at once
     * while StartupMonitor reports the splash as hidden.
     */
    override fun onResume() {
        super.onResume()
        StartupMonitor.setSplashVisible(true)
        StartupMonitor.recordStep("SPLASH_RESUMED")
        hideSystemBars()
        // The heartbeat runs while the splash is visible, which it is from here on.
        watchdogPaused = false
        startMainThreadWatchdog()
    }

    override fun onStart() {
        super.onStart()
        // onStop released the player: a splash shown again plays its video again.
        if (player == null && !videoPlayed && view != null) startVideo()
    }

    override fun onStop() {
        Timber.d("=====> onStop")
        StartupMonitor.setSplashVisible(false)
        // The 20 s and 45 s watchdogs are scheduled only from setupView. Once cancelled here, a
        // splash that only returns through onStart does not schedule them again.
        cancelWatchdogs()
        // The player is released here as well as in onDestroy. Clearing the field makes the second
        // release a no-op. Returning from onStop restarts the video in onStart.
        player?.release()
        player = null
        super.onStop()
    }

    override fun onDestroy() {
        Timber.d("=====> onDestroy")
        player?.release()
        player = null
        super.onDestroy()
    }

    /**
     * Pausing only sets the volatile flag. The heartbeat thread leaves its loop at its next check,
     * up to 2 s later, and the cleared field lets onResume start a new thread.
     */
    override fun onDestroyView() {
        playerView = null
        StartupMonitor.setSplashVisible(false)
        cancelWatchdogs()
        pauseMainThreadWatchdog()
        showSystemBars()
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.d("=====> SplashScreenFragment onCreate")
        // This is cleared each time the fragment is created, before super.onCreate runs.
        AppSettings.splashTimerEnabled = false
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("=====> SplashScreenFragment onViewCreated")
        // elapsedRealtime is monotonic, so the elapsedMs reported later is unaffected by
        // wall-clock changes. It stays null, and is reported as -1, if no view was created.
        startedAtMs = SystemClock.elapsedRealtime()
        StartupMonitor.recordStep("SPLASH_VIEW_CREATED")
        setupView()
    }

    private var startedAtMs: Long? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The fragment's own layoutInflater is used with no container. The root of the binding
        // becomes the fragment's view.
        views = SplashViews(SplashScreenBinding.inflate(layoutInflater))
        return views.root
    }

    //endregion

    //region - methods

    private var networkErrorReported = false

    // Background heartbeat: posts a no-op to the main thread every 2 s and
    // reports when the main thread has not answered for ~10 s while the
    // splash is shown.
    private var mainThreadWatchdog: Thread? = null
    @Volatile
    private var watchdogPaused = false

    private fun startMainThreadWatchdog() {
        // Only one heartbeat thread runs at a time. A thread that ended (the splash was hidden) is
        // replaced by a new one on the next onResume.
        if (mainThreadWatchdog?.isAlive == true) return
        val handler = Handler(Looper.getMainLooper())
        // The loop runs only while the heartbeat is not paused, the splash is visible and the
        // handoff has not started. Any one of these ending stops the thread without a report.
        mainThreadWatchdog = Thread {
            var missed = 0
            while (!watchdogPaused && StartupMonitor.isSplashVisible() && !mainActivityStarted) {
                // A fresh latch for each round means a late answer to an earlier post cannot count
                // for the current round.
                val latch = CountDownLatch(1)
                try {
                    handler.post { latch.countDown() }
                } catch (_: Exception) {
                    // A failed post simply counts as a missed answer below.
                }
                val responded = try {
                    // This returns true only if the posted runnable ran on the main thread within
                    // 2 s. An interrupt is treated as no answer.
                    latch.await(2, TimeUnit.SECONDS)
                } catch (_: InterruptedException) {
                    false
                }
                if (responded) {
                    missed = 0
                    continue
                }
                // Five missed rounds in a row are needed: 5 × 2 s ≈ 10 s. Any answer resets missed
                // to 0, so 4 misses and then an answer start the count over.
                if (++missed < 5) continue
                // No main-thread response for ~10 s on the splash screen.
                StartupMonitor.reportNonFatal(
                    key = "MAIN_THREAD_UNRESPONSIVE_ON_SPLASH",
                    exception = IllegalStateException(
                        "MAIN_THREAD_UNRESPONSIVE_ON_SPLASH (no main-thread response for ~10s)"
                    ),
                )
                // The thread ends after its single report. A new one starts only on a later
                // onResume, once this one is no longer alive.
                return@Thread
            }
        }.apply {
            name = "main-thread-watchdog"
            isDaemon = true
            start()
        }
    }

    private fun pauseMainThreadWatchdog() {
        watchdogPaused = true
        mainThreadWatchdog = null
    }

    /**
     * Startup watchdogs. They snapshot the blockers and report them as
     * non-fatal events. Each fires once.
     *
     *  - SLOW_ON_SPLASH  (at 20s): splash took too long, blockers logged.
     *  - STUCK_ON_SPLASH (at 45s): a clear stuck signal, blockers logged.
     *
     * They are cancelled once the main activity is started or the user leaves the splash.
     */
    private fun scheduleWatchdogs() {
        // Either runnable still pending means a schedule is active, so a repeat call from
        // setupView adds nothing.
        if (slowWatchdog != null || stuckWatchdog != null) return
        // The delays count from setupView, so the checks run 20 s and 45 s after the view was set
        // up. The timeout passed in equals the delay and only appears in the report.
        slowWatchdog = Runnable { checkSlowSplash(20_000L) }.also {
            mainHandler.postDelayed(it, 20_000L)
        }
        stuckWatchdog = Runnable { checkStuckSplash(45_000L) }.also {
            mainHandler.postDelayed(it, 45_000L)
        }
    }

    private fun checkSlowSplash(timeoutMs: Long) {
        // Visibility is checked only when the runnable fires. If the splash is hidden at that
        // moment nothing is reported, and the runnable does not run again.
        if (slowReported || !isVisible || mainActivityStarted) return
        reportSplashIssue("SLOW_ON_SPLASH", timeoutMs)
        slowReported = true
    }

    private fun checkStuckSplash(timeoutMs: Long) {
        if (stuckReported || !isVisible || mainActivityStarted) return
        reportSplashIssue("STUCK_ON_SPLASH", timeoutMs)
        stuckReported = true
    }

    private fun reportSplashIssue(type: String, timeoutMs: Long) {
        val blockers = mutableListOf<String>()
        // Only conditions that are not true become blockers, and null counts as a blocker. For
        // example: config activated, internet false and video played give the single blocker
        // "internetAvailable=false".
        val rcActivated = ConfigRepository.isFirebaseRemoteConfigActivated.value
        val internet = ConnectivityStore.internetAvailable.value
        if (rcActivated != true) blockers += "remoteConfigActivated=$rcActivated"
        if (internet != true) blockers += "internetAvailable=$internet"
        if (!videoPlayed) blockers += "isVideoPlayed=false"
        // This is null when startedAtMs was never set. The attribute map then sends -1.
        val elapsedMs = startedAtMs?.let { SystemClock.elapsedRealtime() - it }

        val rcAttempted = ConfigRepository.hasRemoteConfigActivated()
        val errorMsg = ConfigRepository.remoteConfigErrorFlow.value

        // The message joins the blockers with the default ", " separator, while the
        // splash_blockers attribute below joins them with "|".
        val exception = IllegalStateException(
            "$type timeoutMs=$timeoutMs elapsedMs=$elapsedMs blockers=${blockers.joinToString()}"
        )
        StartupMonitor.reportNonFatal(
            type,
            exception,
            mapOf(
                "splash_watchdog_type" to type,
                "splash_watchdog_elapsed_ms" to (elapsedMs ?: -1L),
                "splash_watchdog_timeout_ms" to timeoutMs,
                "splash_rc_activated" to "$rcActivated",
                "splash_rc_attempted" to rcAttempted,
                "splash_internet_available" to "$internet",
                "splash_video_played" to videoPlayed,
                "splash_token_present" to CacheRepository.accessToken.isNotEmpty(),
                "splash_error_message" to (errorMsg ?: "null"),
                "splash_blockers" to blockers.joinToString("|"),
            ),
        )
    }


    /**
     * Screen size and the view model are read before startVideo runs, so sizing uses the real
     * screen. With a host that is not a BaseActivity, no observers are added, the sizes stay 0 and
     * authViewModel stays unassigned.
     */
    private fun setupView() {
        Timber.d("====> setupView")

        views.retryButton?.setOnClickListener { onReconnectClicked(it) }

        val activity = activity as? BaseActivity
        if (activity != null) {
            screenWidth = activity.getScreenWidth()
            screenHeight = activity.getScreenHeight()
            authViewModel = activity.authViewModel

            with(viewLifecycleOwner) {
                // These observers follow viewLifecycleOwner. LiveData hands each one its latest
                // value, if any, once the view is started, so each handler also runs for the
                // current state.
                ConfigRepository.isFirebaseRemoteConfigActivated.asLiveData().observe(this) {
                    onRemoteConfigChanged(it)
                }
                ConfigRepository.remoteConfigErrorFlow.asLiveData().observe(this) {
                    onErrorMessageChanged(it)
                }
                ConnectivityStore.internetAvailable.observe(this) {
                    onInternetChanged(it)
                }
            }

            // These observers end with the view, as the config and connectivity observers above do.
            authViewModel.getMeFetchedEvent().observe(viewLifecycleOwner) { onMeFetched(activity, it) }

            // Either the member event or this pending result can trigger the handoff.
            // startMainActivity's flag keeps a second one from repeating it.
            authViewModel.getPendingResult().observe(viewLifecycleOwner) { onSlotsFetched(it) }
        }

        // Both calls run even when the host is not a BaseActivity.
        startVideo()
        scheduleWatchdogs()
    }

    private fun onReconnectClicked(view: View) {
        StartupMonitor.recordStep("SPLASH_RECONNECT_CLICKED")
        // Asks the App instance, if one exists, to retry initialization. The error layout is then
        // refreshed to match the current state.
        App.getInstance()?.retryInit()
        updateConnectionErrorVisibility()
    }

    private fun onRemoteConfigChanged(isActivated: Boolean?) {
        Timber.d("====> isFirebaseRemoteConfigActivated $isActivated")
        // The step name carries the value, for example SPLASH_RC_STATE_true or
        // SPLASH_RC_STATE_null.
        StartupMonitor.recordStep("SPLASH_RC_STATE_$isActivated")
        updateConnectionErrorVisibility()
        onAppReady()
    }

    private fun onErrorMessageChanged(message: String?) {
        // Updates that arrive while hidden are dropped. updateConnectionErrorVisibility re-reads
        // the current message whenever it runs while visible.
        if (!isVisible) return
        setErrorMessage(message)

    }

    private fun onInternetChanged(isAvailable: Boolean) {
        Timber.d("====> isInternetAvailable $isAvailable")
        StartupMonitor.recordStep("SPLASH_INTERNET_$isAvailable")

        updateConnectionErrorVisibility()
        // This logs one warning per outage. The flag is set here and cleared when the connection
        // returns.
        if (!isAvailable && isVisible && !networkErrorReported) {
            networkErrorReported = true
            Timber.w("====> networkError_on_app_resume")
        }
        // La garde ne doit posséder la ressource qu'aussi longtemps que
        // la condition physique d'erreur persiste.
        if (isAvailable) {
            networkErrorReported = false
        }
        if (isAvailable) {
            // When internet returns and the other two conditions already hold, this moves on
            // through onAppReady. Otherwise, if the config activation was attempted, it asks App
            // to retry initialization.
            if (isAppReady()) {
                // the Firebase Remote Config was previously activated
                // and the Internet access is now available
                Timber.d("====> isAppReady")
                StartupMonitor.recordStep("SPLASH_APP_READY")
                onAppReady()
            } else {
                // the app is not ready yet
                Timber.d("====> isFirebaseRemoteConfigActivated.value=${ConfigRepository.isFirebaseRemoteConfigActivated.value}")
                if (ConfigRepository.hasRemoteConfigActivated()) {
                    // the Firebase Remote Config activation was already attempted: retry the init
                    Timber.d("====> isFirebaseRemoteConfigActivationAlreadyAttempted")
                    StartupMonitor.recordStep("SPLASH_RETRY_INIT")
                    App.getInstance()?.retryInit()
                }
            }
        } else if (videoPlayed && ConfigRepository.isFirebaseRemoteConfigActivated.value == true) {
            // Internet vanished while the rest of the bootstrap is waiting on
            // it: report if it is still missing after 20 s.
            Thread {
                // Each loss of internet that meets the condition above starts its own thread, and
                // each one checks and reports on its own.
                runInternetWatchdog()
            }.apply {
                name = "splash-internet-watchdog"
                isDaemon = true
                start()
            }
        }
    }

    /**
     * After 20 s all the conditions are checked again, so an outage that recovered, or a handoff
     * that already began, reports nothing. Any exception, including an interrupt, is swallowed.
     */
    private fun runInternetWatchdog() {
        try {
            Thread.sleep(20_000)
            if (StartupMonitor.isSplashVisible()
                && ConnectivityStore.internetAvailable.value != true
                && ConfigRepository.isFirebaseRemoteConfigActivated.value == true
                && videoPlayed
                && !mainActivityStarted
            ) {
                StartupMonitor.reportNonFatal(
                    "SPLASH_WAITING_FOR_INTERNET",
                    IllegalStateException(
                        "SPLASH_WAITING_FOR_INTERNET " +
                            "(remoteConfig=true, videoPlayed=true, internet=false)"
                    ),
                )
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Config changes, internet recovery and the video's end all lead here. It returns until all
     * three readiness conditions hold, then hands off directly without a token or waits for the
     * fetchMe events with one.
     */
    private fun onAppReady() {
        Timber.d("====> onAppReady")
        val appReady = isAppReady()
        Timber.d("====> onAppReady isAppReady=$appReady")
        if (!appReady) return

        if (CacheRepository.accessToken.isEmpty()) {
            StartupMonitor.recordStep("SPLASH_NO_TOKEN")
            startMainActivity()
        } else {
            StartupMonitor.recordStep("SPLASH_FETCH_ME")
            authViewModel.fetchMe()
        }
    }

    /**
     * A null config or connectivity value counts as not ready.
     */
    private fun isAppReady(): Boolean {
        // Ready once the remote config is activated, the internet is
        // available and the splash video has played.
        return ConfigRepository.isFirebaseRemoteConfigActivated.value == true &&
                ConnectivityStore.internetAvailable.value == true &&
                videoPlayed
    }

    private fun onMeFetched(
        activity: BaseActivity,
        result: ConsumableEvent<Boolean?>
    ) {
        Timber.d("====> meFetchedEvent hashcode=${hashCode()}")
        // A hidden fragment returns before consume() is called.
        if (!isVisible) return

        // Only null is checked, so a consumed value of false still hands off, just as true does.
        if (result.consume() != null) {
            AnalyticsTracker.trackAppLaunch(activity, MemberRepository.getCurrentMember())
            StartupMonitor.recordStep("SPLASH_ME_FETCHED_EVENT")
            startMainActivity()
        }
    }

    /**
     * Works like onMeFetched, but with no launch tracking before the handoff.
     */
    private fun onSlotsFetched(result: ConsumableEvent<Boolean?>) {
        Timber.d("====> fetchedSlotDeliveryFetchedEvent hashcode=${hashCode()}")
        if (!isVisible) return

        if (result.consume() != null) {
            StartupMonitor.recordStep("SPLASH_DELIVERY_SLOTS_FETCHED_EVENT")
            startMainActivity()
        }
    }

    /**
     * The flag makes this run once. The 20 s and 45 s watchdogs are cancelled and the handoff
     * watchdog starts even when the host is not a MainActivity. In that case the flag stays set
     * and nothing more happens.
     */
    private fun startMainActivity() {
        Timber.d("====> startMainActivity")
        if (!mainActivityStarted) {
            mainActivityStarted = true
            cancelWatchdogs()
            StartupMonitor.recordStep("SPLASH_HANDOFF_TO_MAIN_ACTIVITY")
            Thread {
                runHandoffWatchdog()
            }.apply {
                name = "splash-handoff-watchdog"
                isDaemon = true
                start()
            }

            val activity = activity as? MainActivity ?: return
            // Initialization is launched on the activity's lifecycleScope and skipped if the
            // activity is already finishing or destroyed.
            activity.lifecycleScope.launch {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    AnalyticsTracker.trackAppLaunch(activity, MemberRepository.getCurrentMember())
                    activity.initAfterSplashScreen()
                }
            }
        }
    }

    /**
     * The splash should stop being visible within 10 s of the handoff, through onPause, onStop or
     * onDestroyView. If it is still visible, that is reported once.
     */
    private fun runHandoffWatchdog() {
        try {
            Thread.sleep(10_000)
            if (StartupMonitor.isSplashVisible()) {
                StartupMonitor.reportNonFatal(
                    "SPLASH_HANDOFF_STUCK",
                    IllegalStateException(
                        "SPLASH_HANDOFF_STUCK " +
                            "(startMainActivity called but splash still visible)"
                    ),
                )
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Runs from the player listener on STATE_ENDED. With repeat off, this happens once for each
     * player that reaches the end.
     */
    private fun onVideoEnded() {
        videoPlayed = true
        updateConnectionErrorVisibility()
        onAppReady()
    }

    private fun updateConnectionErrorVisibility() {
        Timber.d("====> updateConnectionErrorVisibility isActivityVisible=$isVisible")
        // Nothing changes while the fragment is hidden or while remoteConfigActivated is still
        // null.
        if (!isVisible) return

        // make sure the error is accurately displayed
        setErrorMessage(ConfigRepository.remoteConfigErrorFlow.value)

        if (ConfigRepository.remoteConfigActivated != null) {
            Timber.d("====> updateConnectionErrorVisibility isFirebaseRemoteConfigActivated=YES")
            Timber.d("====> updateConnectionErrorVisibility InternetConnectivityManager.getIsInternetAvailable()=${ConnectivityStore.isInternetAvailable()}")

            // errorImage is null, so without a player view the visibility changes below affect
            // only the error layout.
            val errorImageView = getPlayerView() ?: views.errorImage

            // && binds tighter than ||, so this reads as (internet && config == true) ||
            // !videoPlayed. While the video plays the error stays hidden; after it ends, a missing
            // connection hides the video and shows the error layout.
            if (ConnectivityStore.isInternetAvailable() && ConfigRepository.remoteConfigActivated == true || !videoPlayed) {
                Timber.d("====> HIDE ERROR")
                errorImageView?.visibility = View.VISIBLE
                views.errorLayout?.visibility = View.GONE
            } else {
                Timber.d("====> SHOW ERROR")
                errorImageView?.visibility = View.GONE
                views.errorLayout?.visibility = View.VISIBLE
            }
        }
    }

    private fun setErrorMessage(message: String?) {
        // A null message falls back to the default connection error string.
        views.errorText?.let { it.text = if (message != null) message else getString(StringRes.connectionErrorMessage) }
    }

    private fun startVideo() {
        Timber.d("====> startVideo")
        // Returns without a view, for example when called from onStart after onDestroyView.
        val playerView = getPlayerView() ?: return


        try {
            // Fit the video's 0.4625 width/height ratio to the screen dimensions
            val screenRatio = screenWidth.toFloat() / screenHeight.toFloat()
            val targetRatio = 0.4625f // width/height ratio for video

            // Get the layout params and modify them
            val layoutParams = playerView.layoutParams
            // Both branches make the player cover the screen. For 1080×2400 the ratio is 0.45 <
            // 0.4625, giving height 2400 and width 1110, so the sides are cropped. For 1080×1920
            // the ratio is 0.5625, giving width 1080 and height 2335.
            if (screenRatio < targetRatio) {
                // Screen is taller than needed - fit to height
                layoutParams.height = screenHeight
                layoutParams.width = (screenHeight * targetRatio).toInt()
            } else {
                // Screen is wider than needed - fit to width
                layoutParams.width = screenWidth
                layoutParams.height = (screenWidth / targetRatio).toInt()
            }
            playerView.layoutParams = layoutParams

            val audioAttributes = AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .build()
            // Create ExoPlayer with audio configuration
            val player = ExoPlayer.Builder(requireContext())
                .setAudioAttributes(audioAttributes, /* handleAudioFocus = */ false)
                .build()

            // Set up the player view
            playerView.player = player

            // Use the proper raw resource URI for local video files
            val videoUri = "android.resource://${requireContext().packageName}/${RawResources.splashVideo}"
            val mediaItem = MediaItem.fromUri(videoUri)
            player.setMediaItem(mediaItem)

            // Set volume to 0
            player.volume = 0f

            // Set repeat mode and listener
            player.repeatMode = Player.REPEAT_MODE_OFF
            // Only STATE_ENDED matters here. It is the single path that sets videoPlayed to true.
            player.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    Timber.d("====> ExoPlayer playbackState=$playbackState")
                    if (playbackState == Player.STATE_ENDED) {
                        Timber.d("====> ExoPlayer playback ended")
                        onVideoEnded()
                    }
                }
            })

            // Prepare and start the video
            player.prepare()
            // The player is stored only after setup succeeds, and onStop later releases it. A
            // failure leaves the field null, so onStart tries again.
            player.play()
            Timber.d("====> ExoPlayer prepared and started with volume 0 and no audio focus")

            // Store the player reference
            this.player = player
        } catch (e: Exception) {
            // Exceptions are logged and swallowed, so a failed setup does not crash the fragment.
            Timber.e(e, "====> Error starting video")
            e.printStackTrace()
        }

    }

    //endregion

}
