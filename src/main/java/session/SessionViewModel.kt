/*
 * Keeps the signed-in member's session for the screens: it fetches the current member, runs login,
 * registration, logout, password reset and member settings, and reports each outcome through
 * LiveData. fetchMe blocks overlapping runs with isFetching, then fetchMember collects the member
 * flow and passes each complete result to handleMeFetched. That method either ends the fetch on
 * failure, clearing the session on a 401, or records the member for analytics, crash reports,
 * preferences and push before finishMeHandling clears the pending flags. While the splash is
 * visible, each stage records a StartupMonitor step and starts a 25-second watchdog that reports a
 * non-fatal only if that same attempt is still pending.
 */
package session

import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.appsflyer.AppsFlyerLib
import com.appsflyer.AppsFlyerProperties
import com.renravia.labellevie.App
import com.renravia.labellevie.AppState
import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.data.repositories.CacheRepository
import com.renravia.labellevie.data.repositories.CategoriesRepository
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.data.repositories.PendingOrderRepository
import com.renravia.labellevie.domain.entities.Address
import com.renravia.labellevie.domain.entities.Member
import com.renravia.labellevie.libs.push.PushNotificationManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ff.LocalDataCleaner
import analytics.AnalyticsTracker
import analytics.LeadType
import jg.CartRepository
import jg.CartState
import jg.CheckoutStorage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.startup.StartupMonitor
import network.AppPreferences
import qf.Event
import qf.SingleEvent
import te.ApiResult
import timber.log.Timber
import monitoring.IdUtils
import monitoring.sha256

/**
 * Every coroutine here is launched in viewModelScope, which runs on the main thread and is
 * cancelled when the ViewModel is cleared, so the .value assignments happen on the main thread and
 * pending fetches and watchdogs stop with the ViewModel.
 */
class SessionViewModel : ViewModel() {

    private val authRepository = CacheRepository()
    private val memberRepository = MemberRepository()
    private val configRepository = ConfigRepository()
    /**
     * Set to false when the member fetch fails, and to true once the success path finishes, either
     * directly in mode 0 or after the cart update.
     */
    private val meFetchedEvent = MutableLiveData<SingleEvent<Boolean>>()
    private val pendingResult = MutableLiveData<SingleEvent<Boolean>>()
    private val defaultAlternateResult = MutableLiveData<Event<Boolean>>()
    private val resetPasswordResult = MutableLiveData<Event<Boolean>>()
    /**
     * Holds null on success and the server's error description, or an empty string when there is
     * none, on failure.
     */
    private val loginResult = MutableLiveData<Event<String?>>()
    private val registerResult = MutableLiveData<Event<String?>>()
    private val logoutResult = MutableLiveData<SingleEvent<Boolean>>()
    /**
     * Built by turning MemberRepository.empty() into LiveData; nothing in this class writes to it.
     */
    private val meState = MemberRepository.empty().asLiveData()
    /**
     * Receives every value that replaceAllowed emits, non-complete ones included, typed as Any?.
     */
    private val replaceAllowedState = MutableLiveData<Any?>()

    /**
     * Start time of the current fetchMe, which also serves as the attempt id the fetchMe watchdog
     * compares, so a watchdog from an earlier attempt stays silent after a newer fetchMe.
     */
    @Volatile
    private var fetchStartTime = 0L

    /**
     * True from fetchMe until the failure branch of handleMeFetched or finishMeHandling resets it;
     * while it is true, further fetchMe calls return at once.
     */
    private var isFetching = false


    fun fetchMe() {
        Timber.d("=====> fetchMe isFetching=$isFetching")
        if (isFetching) return
        isFetching = true
        fetchStartTime = SystemClock.elapsedRealtime()

        // Ne mesurer que si le Splash est encore VISIBLE (pas juste "non dismissed").
        if (StartupMonitor.isSplashVisible()) {
            StartupMonitor.recordStep("FETCH_ME_START")
            // For example, if attemptId is 120000 and a later fetchMe sets fetchStartTime to
            // 150000, this watchdog sees the mismatch and reports nothing.
            val attemptId = fetchStartTime
            viewModelScope.launch {
                // All three checks must still hold after 25 s (splash visible, a fetch running,
                // this attempt current) before the stall is reported.
                delay(25_000L)
                if (!StartupMonitor.isSplashVisible()) return@launch
                if (!isFetching) return@launch
                if (fetchStartTime != attemptId) return@launch
                StartupMonitor.reportNonFatal(
                    key = "FETCH_ME_STUCK_ON_SPLASH",
                    exception = IllegalStateException("FETCH_ME_STUCK_ON_SPLASH (fetchMe still in progress after 25s)"),
                    extraKeys = mapOf("fetch_me_attempt_id" to attemptId)
                )
            }
        }


        // The fetch runs in its own coroutine, so fetchMe returns before the member is known, and
        // the outcome arrives through meFetchedEvent.
        viewModelScope.launch {
            val noPendingTracking = !AppState.isDialogShown() && !AppState.justRegistered

            if (noPendingTracking) {
               fetchMember()
            } else {
                fetchMember()
            }
        }
    }

    private suspend fun fetchMember() {
        Timber.d("=====> executeFetchMe")
        if (StartupMonitor.isSplashVisible()) {
            StartupMonitor.recordStep("FETCH_MEMBER_START")
            // Here the step name is the attempt id, so the watchdog stays silent once any later
            // step has been recorded, even if the member fetch is still running.
            val attemptId = StartupMonitor.getCurrentStep()
            viewModelScope.launch {
                delay(25_000L)
                if (!StartupMonitor.isSplashVisible()) return@launch
                // Unlike the address-reload watchdogs, this one also requires a fetch to still be
                // in progress.
                if(!isFetching) return@launch
                if (StartupMonitor.getCurrentStep() != attemptId) return@launch
                StartupMonitor.reportNonFatal(
                    key = "FETCH_MEMBER_STUCK_ON_SPLASH",
                    exception = IllegalStateException("FETCH_MEMBER_STUCK_ON_SPLASH (fetchMember still in progress after 25s)")
                )
            }
        }


        // The dialog flag is read before the request and passed on as isLegacy.
        val isDialogShown = AppState.isDialogShown()

        // collect suspends until the flow ends, and only complete results reach handleMeFetched,
        // so loading states are ignored.
        MemberRepository()
            .fetchMe(
                isLegacy = isDialogShown
            )
            .collect { meResult ->

                if (meResult.isComplete()) {
                    // 💉 Appel de la fonction séparée pour traiter le résultat et les side-effects
                    handleMeFetched(meResult)
                }
            }
    }


    /**
     * On failure it emits false and ends the fetch here. On success it records the member with the
     * tracking services, stores its id and requests pending orders, then either finishes at once
     * or first syncs the cart with dynamic categories.
     */
    private suspend fun handleMeFetched(meResult: ApiResult<Member?>) {

        Timber.d("=====> meFetchedEvent FETCHED")

            // 1. Grab error safely
        val error = meResult.error()

        // A complete result with no member counts as a failure even when no error is set.
        if (meResult.data() == null || error != null) {
                // Check if the error is 401 (Unauthorized)
                val isUnauthorized =
                    error?.isUnauthorized() == true || error?.code() == 401

                if (isUnauthorized) {
                    Timber.d("=====> TOKEN IS NOT VALID")
                    CacheRepository.clearSession()
                } else {
                    val message = error?.message ?: error?.description
                    Timber.d("=====> fetchMember failed but session kept (error=$message)")
                }

                // This path skips finishMeHandling, so justRegistered and the dialog flag stay set
                // for the next fetch.
                meFetchedEvent.value = SingleEvent(false)
                isFetching = false
                return
            }



            val meData = meResult.data()

            // ─── Tracking & Monitoring ──

            meData?.let { safeUser ->
                AppsFlyerLib.getInstance().setCustomerUserId(safeUser.userId.toString())

                // AppsFlyer receives the email only as a SHA-256 hash, and only when it is not
                // blank.
                if (safeUser.email.isNotBlank()) {
                    AppsFlyerLib.getInstance().setUserEmails(
                        AppsFlyerProperties.EmailsCryptType.SHA256,
                        safeUser.email.sha256()
                    )
                }
            }

            FirebaseCrashlytics.getInstance().setCustomKey("userId", meResult.data()?.userId.toString())
            FirebaseCrashlytics.getInstance().setCustomKey("uuid", IdUtils.get())
            FirebaseCrashlytics.getInstance().setUserId(meResult.data()?.userId.toString())

            // The member's id is stored under PREF_LOCAL_USER_ID in AppPreferences on every
            // successful fetch.
            meData?.let {
                val currentUserId = it.userId.toString()
                AppPreferences.edit { editor ->
                    editor.putString("PREF_LOCAL_USER_ID", currentUserId)
                }
            }

            // Push notifications setup
            meData?.let {
                PushNotificationManager.setMember(it)
            }

            // Fetch pending orders
            PendingOrderRepository.fetchPendingOrders(true)

            // With neither a login dialog nor a fresh registration pending, finishMeHandling runs
            // in mode 0, which emits true itself.
            if ((!AppState.isDialogShown() && !AppState.justRegistered)) {
                finishMeHandling(meResult,0)
                return
            }
            // Mode 0 also applies when the cart is not loaded, so categories and the cart are left
            // untouched.
            if (!CartRepository.isLoaded()) {
                finishMeHandling(meResult,0)
                return
            }

            // Example: justRegistered is true and the cart is loaded. The cart lines go to
            // addDynamicCategories, a non-null result replaces and saves the cart, and true is
            // emitted even when the data is null. After the flow ends, mode 1 avoids emitting true
            // twice.
            val cartItems = CartRepository.linesByProductId()
            CategoriesRepository()
                .addDynamicCategories(cartItems.values.toList())
                .collect { cartResult ->
                    if (cartResult.isComplete()) {
                        if (cartResult.data() != null) {
                            CartRepository.updateCart(cartResult.data()!!)
                            CartRepository.saveCart(CheckoutStorage(), cartResult.data()!!)
                        }
                        meFetchedEvent.value = SingleEvent(true)
                    }
                }

            finishMeHandling(meResult,1)


    }
    /**
     * Mode 0 emits true here, while mode 1 means the caller already emitted it; either way it
     * clears the registration and dialog flags and ends the fetch.
     */
    private suspend fun finishMeHandling(meResult: ApiResult<Member?>,mode:Int) {

        if (AppState.justRegistered) {
            // The flag is cleared before tracking, so a registration is tracked once per time
            // the flag is set, even if this runs again.
            AppState.justRegistered = false
            meResult.data()?.let { member ->
                val leadType = LeadType.REGISTER
                AnalyticsTracker.trackLead(
                    leadType = leadType,
                    member = member,
                    leadReference = AnalyticsTracker.buildLeadKey(leadType, member),
                )
            }
        }

        // Login is tracked only when App.getContext() is not null, but the dialog flag is cleared
        // either way.
        if (AppState.isDialogShown()) {
            App.getContext()
                ?.applicationContext
                ?.let {  AnalyticsTracker.trackLogin(it, meResult.data()) }
            AppState.setDialogShown(false)
        }
        if(mode==0) {
            Timber.d("=====> meFetchedEvent.value = SingleEvent(true)")
            meFetchedEvent.value = SingleEvent(true)
        }
        // Reset last, so a new fetchMe stays blocked until all the tracking above has run.
        isFetching = false
    }

    // Saves the new address, then reloads the bootstrap config and the categories and empties the cart.
    private suspend fun reloadAfterAddressChange(deliverySlotsResult: ApiResult<*>, address: Address) {
        // Non-complete results are ignored, and a failed delivery-slot result emits true without
        // saving the address or reloading anything.
        if (!deliverySlotsResult.isComplete()) return
        if (!deliverySlotsResult.isSuccess()) {
            Timber.d("=====> executeFetchMe: delivery slots fetch failed, skipping reload")
            meFetchedEvent.value = SingleEvent(true)
            return
        }
        Timber.d("=====> executeFetchMe: delivery slots fetched, saving address locally")
        AddressRepository.saveLocally(address)
        Timber.d("=====> executeFetchMe: re-fetching bootstrap config")
        if (StartupMonitor.isSplashVisible()) {
            StartupMonitor.recordStep("FCO_ADDRESS_RELOAD_BOOTSTRAP")
            // As in fetchMember, the watchdog is keyed on the step name, but it does not check
            // isFetching.
            val attemptId = StartupMonitor.getCurrentStep()
            viewModelScope.launch {
                delay(25_000L)
                if (!StartupMonitor.isSplashVisible()) return@launch
                if (StartupMonitor.getCurrentStep() != attemptId) return@launch
                StartupMonitor.reportNonFatal(
                    key = "FCO_ADDRESS_RELOAD_BOOTSTRAP_STUCK",
                    exception = IllegalStateException("FCO_ADDRESS_RELOAD_BOOTSTRAP_STUCK (no completion after 25s)")
                )
            }
        }
        configRepository.refreshBootstrapConfig()

        CategoryRepository.clearCache()
        CategoryRepository.clearLocalData()
        Timber.d("=====> executeFetchMe: re-fetching categories")
        if (StartupMonitor.isSplashVisible()) {
            StartupMonitor.recordStep("FCO_ADDRESS_RELOAD_CATEGORIES")
            val attemptId = StartupMonitor.getCurrentStep()
            viewModelScope.launch {
                delay(25_000L)
                if (!StartupMonitor.isSplashVisible()) return@launch
                if (StartupMonitor.getCurrentStep() != attemptId) return@launch
                StartupMonitor.reportNonFatal(
                    key = "FCO_ADDRESS_RELOAD_CATEGORIES_STUCK",
                    exception = IllegalStateException("FCO_ADDRESS_RELOAD_CATEGORIES_STUCK (no completion after 25s)")
                )
            }
        }
        // Every complete categories result, success or failure, triggers emptyCart.
        CategoryRepository()
            .fetchCategories()
            .collect { categoriesResult ->
                if (!categoriesResult.isComplete()) return@collect
                Timber.d("=====> executeFetchMe: categories fetched, emptying cart")
                if (StartupMonitor.isSplashVisible()) {
                    StartupMonitor.recordStep("FCO_ADDRESS_RELOAD_EMPTY_CART")
                    val attemptId = StartupMonitor.getCurrentStep()
                    viewModelScope.launch {
                        delay(25_000L)
                        if (!StartupMonitor.isSplashVisible()) return@launch
                        if (StartupMonitor.getCurrentStep() != attemptId) return@launch
                        StartupMonitor.reportNonFatal(
                            key = "FCO_ADDRESS_RELOAD_EMPTY_CART_STUCK",
                            exception = IllegalStateException("FCO_ADDRESS_RELOAD_EMPTY_CART_STUCK (no completion after 25s)")
                        )
                    }
                }
                CategoriesRepository()
                    .emptyCart()
                    .collect { emptyCartResult ->
                        if (emptyCartResult.isComplete()) {
                            // Only a successful empty clears the local cart and CartState, yet
                            // true is emitted on every complete empty-cart result.
                            if (emptyCartResult.isSuccess()) {
                                CartRepository.clear()
                                CartState.reset()
                                Timber.d("=====> executeFetchMe: cart emptied successfully")
                            }
                            meFetchedEvent.value = SingleEvent(true)
                        }
                    }
            }
    }


    fun fetchDefaultAlternate() {
        Timber.d("====> fetchDefaultAlternate")
        viewModelScope.launch {
            memberRepository.fetchDefaultAlternate()
                .collect {
                    if (it.isComplete()) {
                        Timber.d("====> fetchDefaultAlternateEvent isComplete")
                        // Any error on the complete result gives false; otherwise the result is
                        // true, even when no data came back.
                        if (it.error() != null)
                            defaultAlternateResult.value = Event(false)
                         else
                            defaultAlternateResult.value = Event(true)
                    }
                }

        }

    }

    fun getDefaultAlternateResult(): LiveData<Event<Boolean>> = defaultAlternateResult
    /**
     * This getter, getMeFetchedEvent and getLogoutResult return the mutable objects, so observers
     * can set values on them too.
     */
    fun getPendingResult(): MutableLiveData<SingleEvent<Boolean>> = pendingResult
    fun getMeFetchedEvent(): MutableLiveData<SingleEvent<Boolean>> = meFetchedEvent
    fun getMeState() = meState
    fun getLoginResult(): LiveData<Event<String?>> = loginResult
    fun getRegisterResult(): LiveData<Event<String?>> = registerResult
    fun getResetPasswordResult(): LiveData<Event<Boolean>> = resetPasswordResult
    fun getReplaceAllowedState(): LiveData<Any?> = replaceAllowedState
    fun getLogoutResult(): MutableLiveData<SingleEvent<Boolean>> = logoutResult

    /**
     * On failure the error description, or an empty string, is posted. On success with data, the
     * category cache is cleared and the bootstrap config refreshed before Event(null), and a
     * complete result with neither error nor data posts nothing.
     */
    fun login(email: String, password: String) {
        viewModelScope.launch {
            authRepository.login(email, password)
                .collect {
                    if (!it.isComplete()) return@collect
                    if (it.error() != null) {
                        loginResult.value = Event(it.error()?.description.orEmpty())
                        return@collect
                    }
                     it.data() ?: return@collect
                    CategoryRepository.clearCache()
                    configRepository.refreshBootstrapConfig()

                    loginResult.value = Event(null)
                }
        }
    }

    fun logout() {
        Timber.d("=====> logout")

        viewModelScope.launch {
            authRepository.logout()
                .collect { logoutState ->
                    if (!logoutState.isComplete()) return@collect
                    // Runs on any complete logout result, success or failure: local data is
                    // cleared and the bootstrap config refreshed before true is posted.
                    LocalDataCleaner.clear()
                    configRepository.refreshBootstrapConfig()
                    logoutResult.value = SingleEvent(true)
                }
        }
    }

    override fun onCleared() {
        Timber.d("===> onCleared ")
        super.onCleared()
    }

    /**
     * Like login, an error posts its description and success posts null, and a complete result
     * without data posts nothing and leaves justRegistered unchanged.
     */
    fun register(
        email: String,
        password: String,
        firstName: String?,
        referral: String,
        isChecked: Boolean
    ) {
        viewModelScope.launch {
            authRepository
                .register(email, password, firstName, referral, isChecked)
                .collect {
                    if (!it.isComplete()) return@collect
                    if (it.error() != null) {
                        registerResult.value =
                            Event(it.error()?.description.orEmpty())
                        return@collect
                    }

                    it.data()?.let {
                        CategoryRepository.clearCache()
                        // The next member fetch tracks the registration once.
                        AppState.justRegistered = true
                        registerResult.value = Event(null)
                    }

                }

        }
    }

    fun resetPassword(email: String) {
        viewModelScope.launch {
            authRepository.resetPassword(email)
                .collect {
                    if (!it.isComplete()) return@collect
                    // true means only that the request completed without an error.
                    if (it.error() != null) {
                        resetPasswordResult.value = Event(false)
                    } else {
                        resetPasswordResult.value = Event(true)
                    }
                }
        }
    }

    fun updateReplaceAllowed(isReplaceAllowed: Boolean) {
        Timber.d("=====> updateMeIsReplaceAllowed isReplaceAllowed=$isReplaceAllowed")
        viewModelScope.launch {
            // Each emission, including loading states, is forwarded unchanged, so observers see
            // every state of the request.
            MemberRepository().replaceAllowed(isReplaceAllowed)
                .collect { replaceAllowedState.value = it }
        }
    }
}
