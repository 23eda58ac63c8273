/*
 * Application subclass that sets up process-wide startup. It publishes itself as a static
 * instance, installs logging and push, and registers a foreground/background listener. It then
 * runs initApp directly or, when debugBuild is true, after the consent platform reports back or an
 * 8-second timeout fires. The volatile initialized flag lets initApp run once, whichever path
 * arrives first. The public initAfterRemoteConfigFetched is a second phase that configures Stripe,
 * AppsFlyer and Places from ConfigRepository values.
 */
package com.renravia.labellevie

import android.app.Application
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.renravia.labellevie.data.repositories.CacheRepository
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.data.repositories.EventRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.data.repositories.PaymentSelectionStore
import com.renravia.labellevie.libs.push.PushNotificationManager
import com.google.android.libraries.places.api.Places
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import feature.AppFeatureInitializer
import feature.RateAppDialogFeature
import analytics.AnalyticsTracker
import app.startup.AppLifecycleObserver
import app.startup.AppStartupReporter
import app.startup.ConnectivityStore
import app.startup.StartupMonitor
import java.util.concurrent.TimeoutException
import consent.ConsentManager
import cmp.ConsentManagerImpl
import network.AnalyticsInitializer
import network.AppPreferences
import payment.StripeProvider
import ratingrules.RatingRules
import ratingstore.RatingStore
import tracking.EventDataSource
import tracking.EventTracker
import timber.log.Timber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import monitoring.DebugLogTree
import chat.ChatWidgetHelper

class App : Application() {
    private val appScope = CoroutineScope(Dispatchers.IO)
    val eventTracker = EventTracker(
        EventDataSource(),
        EventRepository(),
        appScope
    )
    private var analytics: FirebaseAnalytics? = null
    /**
     * Wall-clock millis of the last move to background. It is null until the first one and is not
     * cleared on return to foreground.
     */
    private var timestampStartBackground: Long? = null
    /**
     * Null until initConsentManagementPlatform runs; each such call replaces it with a new
     * ConsentManagerImpl.
     */
    private var consentManager: ConsentManager? = null
    /**
     * Assigned at the end of initApp; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rateAppDialogFeature: RateAppDialogFeature
    /**
     * Volatile, so a write made by initApp on one thread is seen when another thread checks the
     * flag.
     */
    @Volatile
    private var initialized = false

    /**
     * Fixed at false, so onCreate calls initApp directly and initFirebaseAnalytics grants all four
     * consent types.
     */
    val debugBuild: Boolean = false

    override fun onCreate() {
        Timber.d("=====> APP onCreate isDebug=$debugBuild")

        super.onCreate()

        // Set right after super.onCreate, so the companion accessors return this object to
        // everything that runs later.
        instance = this
        StartupMonitor.recordStep("APP_ON_CREATE")

        AppLifecycleObserver.register(this)
        initFirebaseAnalytics()
        AppLifecycleObserver.setListener(object : AppLifecycleObserver.Listener {
            override fun onBecameBackground() {
                // Stored so the next onBecameForeground can measure how long the app stayed away.
                setTimestampStartBackground(System.currentTimeMillis())
                MemberRepository.onAppBackgrounded()
                Timber.d("=====> onBecameBackground timestampStartBackground=${getTimestampStartBackground()}")
            }

            override fun onBecameForeground() {
                val now = System.currentTimeMillis()
                Timber.d("=====> onBecameForeground timestampStartBackground=$timestampStartBackground now=$now")
                // Refresh happens only when the time away exceeds 240 minutes (14,400,000 ms).
                // Leaving at t and returning at t + 14,400,001 runs both config calls; returning
                // at t + 14,400,000 does not. With no stored timestamp the check is skipped.
                timestampStartBackground?.let { startBg ->
                    if (startBg + 1000 * 60 * 240 < now) {
                        ConfigRepository().refreshConfig()
                        ConfigRepository().initFirebaseRemoteConfig()
                    }
                }
            }
        })

        setupDebugLog()
        AppPreferences.initialize(this)

        setupOneSignal()

        // On the debug path initApp waits for the consent result or its timeout; otherwise it runs
        // now.
        if (debugBuild) {
            initConsentManagementPlatform()
        } else {
            initApp()
        }
    }

    /**
     * Passes the consent platform's init result back to App. For a first init (isReInit false) it
     * records a startup step with the result and starts initApp whether success was true or false.
     * A re-init result is only logged.
     */
    private class CmpInitListener(
        private val isReInit: Boolean,
        private val app: App
    ) : ConsentManager.Listener {

        override fun onInitializeResult(success: Boolean) {
            Timber.d("=====> CMP onInitializeResult success=$success")
            if (!isReInit) {
                StartupMonitor.recordStep("CMP_INIT_RESULT_$success")
            }
            if (!isReInit) {
                app.initApp()
            }
        }
    }

    private fun initApp() {
        // Set before any work, so a second call from the consent callback or the 8-second timeout
        // returns at once instead of repeating setup.
        if (initialized) return
        initialized = true
        Timber.d("=====> init")
        StartupMonitor.recordStep("APP_INIT_START")

        FirebaseCrashlytics.getInstance()

        AnalyticsInitializer.initialize(this)

        val startupReporter = AppStartupReporter()
        startupReporter.report(this)

        if (AnalyticsTracker.isTrackingEnabled()) {
            ChatWidgetHelper.initialize(this, "6hgz.grocery.example", false)
        }

        // firstInstallTime comes from the package manager, so the first-launch timestamp stays the
        // same across launches and updates until a reinstall.
        val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        AppState.firstLaunchTimestamp = packageInfo.firstInstallTime
        AppState.isFirstAppLaunch()
        ConnectivityStore.register(this)

        // Remote config is reset, then set up.
        ConfigRepository().refreshConfig()
        ConfigRepository().initFirebaseRemoteConfig()
        CacheRepository.initialize()
        PaymentSelectionStore.initialize()
        AppFeatureInitializer()
        rateAppDialogFeature = RateAppDialogFeature(RatingStore(), RatingRules)
    }

    private fun initFirebaseAnalytics() {
        Timber.d("=====> initFirebaseAnalytics")
        analytics = FirebaseAnalytics.getInstance(this)

        // Consent follows debugBuild. When true, every type is denied and collection is turned
        // off; otherwise every type is granted and collection is turned on.
        if (debugBuild) {
            analytics?.setConsent(
                mapOf(
                    FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to FirebaseAnalytics.ConsentStatus.DENIED,
                    FirebaseAnalytics.ConsentType.AD_STORAGE to FirebaseAnalytics.ConsentStatus.DENIED,
                    FirebaseAnalytics.ConsentType.AD_USER_DATA to FirebaseAnalytics.ConsentStatus.DENIED,
                    FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to FirebaseAnalytics.ConsentStatus.DENIED
                )
            )
            analytics?.setAnalyticsCollectionEnabled(false)
        } else {
            analytics?.setConsent(
                mapOf(
                    FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to FirebaseAnalytics.ConsentStatus.GRANTED,
                    FirebaseAnalytics.ConsentType.AD_STORAGE to FirebaseAnalytics.ConsentStatus.GRANTED,
                    FirebaseAnalytics.ConsentType.AD_USER_DATA to FirebaseAnalytics.ConsentStatus.GRANTED,
                    FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to FirebaseAnalytics.ConsentStatus.GRANTED
                )
            )
            analytics?.setAnalyticsCollectionEnabled(true)
        }
    }

    private fun initGoogleMaps() {
        Timber.d("=====> initGoogleMaps")
        val mapKey = ConfigRepository.mapsKey

        // A null key does nothing. An empty one is reported as missing_api_key with api_key=map
        // and logged to Crashlytics, and Places is not started. Any other value initializes
        // Places.
        if (mapKey != null) {
            if (mapKey.isEmpty()) {
                val bundle = Bundle()
                bundle.putString("api_key", "map")
                AnalyticsTracker.logFirebaseEvent("missing_api_key", bundle)

                FirebaseCrashlytics.getInstance().log("mapKey is empty")
            } else {
                Places.initialize(
                    applicationContext, mapKey
                )
            }
        }
    }

    private fun setupDebugLog() {
        // Plants only into an empty forest, so repeated calls never add a second DebugLogTree.
        if (Timber.forest().isEmpty()) {
            Timber.plant(DebugLogTree())
        }

        Timber.d("====> setupDebugLog")
    }

    private fun setupOneSignal() {
        Timber.d("=====> setupOneSignal")

        // Push setup runs in onCreate before either initApp path, so it does not wait for consent.
        PushNotificationManager.initialize(this)
    }

    fun getConsentManager(): ConsentManager? = consentManager

    fun getAnalytics(): FirebaseAnalytics? = analytics

    fun getTimestampStartBackground(): Long? = timestampStartBackground

    fun initAfterRemoteConfigFetched() {
        Timber.d("=====> initAfterRemoteConfigFetched")

        Timber.d("=====> getApiKeyFull ${ConfigRepository.apiKeyFull}")
        // Private keys reach the log only as empty or set; the other keys and settings are logged
        // in full, read from ConfigRepository at call time.
        Timber.d("=====> getPrivateApiKeyFull ${if (ConfigRepository.privateApiKeyFull.isNullOrEmpty()) "empty" else "set"}")
        Timber.d("=====> getApiKeyExpress ${ConfigRepository.apiKeyExpress}")
        Timber.d("=====> getPrivateApiKeyExpress ${if (ConfigRepository.privateApiKeyExpress.isNullOrEmpty()) "empty" else "set"}")
        Timber.d("=====> getMapsKey ${ConfigRepository.mapsKey}")
        Timber.d("=====> getAppsFlyerApiKey ${ConfigRepository.appsFlyerApiKey}")
        Timber.d("=====> getStripeApiKey ${ConfigRepository.stripeApiKey}")
        Timber.d("=====> getCrispWebsiteId ${ConfigRepository.crispWebsiteId}")
        Timber.d("=====> getSplashScreenText ${ConfigRepository.splashscreenText}")
        Timber.d("=====> dynamicCategories ${ConfigRepository.dynamicCategories}")
        Timber.d("=====> deeplinks ${ConfigRepository.readDeepLinksConfig()}")
        Timber.d("=====> getHomeMosaicNbRowsCatalogueFull ${ConfigRepository.getHomeMosaicNbRowsCatalogueFull()}")
        Timber.d("=====> getHomeMosaicNbRowsCatalogueExpress ${ConfigRepository.getHomeMosaicNbRowsCatalogueExpress()}")
        Timber.d("=====> getSearchTopKeywords ${ConfigRepository.searchTopKeywords}")

        // Stripe is set up first. AppsFlyer starts only when its remote flag is on, tracker state
        // is loaded either way, and Places comes last.
        initStripe(stripeApiKey = ConfigRepository.stripeApiKey)

        if (ConfigRepository.appsFlyerEnabled) {
            AnalyticsTracker.initAppsFlyer(applicationContext)
        }
        AnalyticsTracker.loadState(applicationContext)

        initGoogleMaps()

        Timber.d("=====> end initAfterRemoteConfigFetched")
    }

    /**
     * Builds a new consent manager on every call. A first call (isReInit false) records a startup
     * step, arms the 8-second fallback and lets the listener start initApp; a re-init does none of
     * these. reset, userHashId and keepStatus shape how the manager is prepared before initialize.
     */
    fun initConsentManagementPlatform(
        reset: Boolean = false,
        userHashId: String? = null,
        isReInit: Boolean = false,
        keepStatus: Boolean = false,
        params: MutableMap<String, String> = mutableMapOf()
    ) {
        Timber.d("=====> CMP initConsentManagementPlatform reset=$reset")
        if (!isReInit) {
            StartupMonitor.recordStep("CMP_INIT_START")
        }

        // Safety net: if the CMP callback never fires, force-init the app after 8 seconds
        if (!isReInit) {
            Handler(Looper.getMainLooper()).postDelayed({
                // Checked when the timer fires, so nothing happens if the consent result already
                // started initApp; otherwise a non-fatal timeout is reported first.
                if (!initialized) {
                    Timber.e("=====> CMP init timeout, proceeding with app init()")
                    StartupMonitor.reportNonFatal("CMP_INIT_TIMEOUT",
                        TimeoutException("CMP init timeout"))
                    initApp()
                }
            }, 8000)
        }

        val cmpListener = CmpInitListener(isReInit, this)
        consentManager = ConsentManagerImpl(cmpListener)

        if (reset) {
            consentManager?.reset()
        }

        // A null or empty userHashId skips setUser, and params are then not passed on either.
        if (!userHashId.isNullOrEmpty()) {
            consentManager?.setUser(userHashId, params)
        }

        consentManager?.let { cm ->
            val advancedConfiguration = mutableMapOf(
                "PARAM_DIDOMI_API_KEY" to "YOUR_DIDOMI_API_KEY",
                "PARAM_DIDOMI_NOTICE_ID" to "YOUR_DIDOMI_NOTICE_ID",
            )

            // Flag outcomes: keepStatus true adds only the keep flag, even with reset. Reset true
            // with keepStatus false adds the drop flag. Both false add neither.
            if (keepStatus) {
                advancedConfiguration["PARAM_DIDOMI_KEEP_STATUS"] = "true"
            }

            if (reset && !keepStatus) {
                advancedConfiguration["PARAM_DIDOMI_DROP_STORED_STATUS"] = "true"
            }

            cm.initialize(this, advancedConfiguration)
        }
    }

    /**
     * A null key skips PaymentConfiguration.init, and a blank one is reported as missing_api_key
     * with api_key=stripe. Either way the Stripe object is then built from PaymentConfiguration's
     * publishable key, and any exception is only printed, so the caller continues.
     */
    fun initStripe(stripeApiKey: String?) {
        Timber.d("=====> initStripe")
        try {
            stripeApiKey?.let {
                if (it.isNotBlank()) {
                    PaymentConfiguration.init(this, it)
                } else {
                    val bundle = Bundle()
                    bundle.putString("api_key", "stripe")
                    AnalyticsTracker.logFirebaseEvent("missing_api_key", bundle)

                    FirebaseCrashlytics.getInstance().log("StripeApiKey is empty")
                }
            }
            StripeProvider.setStripe(
                Stripe(
                    this,
                    PaymentConfiguration.getInstance(this)
                        .publishableKey
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts without a member: no token is held, so no member data stays from an earlier session.
     */
    fun initGuestSession() {
        Timber.d("====> initGuestSession")
        MemberRepository.clear()
    }

    fun retryInit() {
        Timber.d("====> retryInit")

        // Only the remote config setup is re-run; refreshConfig and the rest of initApp are not.
        ConfigRepository().initFirebaseRemoteConfig()
    }

    fun setTimestampStartBackground(timestampStartBackground: Long?) {
        this.timestampStartBackground = timestampStartBackground
    }

    companion object {
        /**
         * JvmName renames the property getters so they do not clash on the JVM with the
         * getInstance() and getContext() functions declared here.
         */
        @get:JvmName("instanceValue")
        var instance: App? = null
            /**
             * Only App writes it, in onCreate; until then every accessor returns null.
             */
            private set

        fun getInstance(): App? {
            return instance
        }

        // The other names callers reach the one instance by.
        fun instance(): App? = instance
        fun appContext(): App? = instance
        @get:JvmName("appContextValue")
        val appContext: App?
            get() = instance
        fun getContext(): App? = instance
        @get:JvmName("contextValue")
        val context: App?
            get() = instance
        fun context(): App? = instance
    }
}
