/*
 * Holds the app's shared configuration, which comes from two sources: Firebase Remote Config
 * values and a BootstrapConfig that a bootstrap fetch stores in the companion. Nearly all state
 * lives in the companion object, so every ConfigRepository instance reads and writes the same
 * fields. initFirebaseRemoteConfig must run first: it creates the Remote Config instance,
 * activates values and, on success, starts the bootstrap fetch. Until then the getters return
 * null, false, empty lists or fixed fallbacks. JSON values are parsed with Gson, and a parse
 * failure becomes null. refreshConfig drops the instance and resets the activation flag, so the
 * next init starts over.
 */
package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.App
import com.renravia.labellevie.data.models.response.ApiAppVersion
import com.renravia.labellevie.data.models.response.ApiCategory
import com.renravia.labellevie.data.models.response.ApiConfigDeepLinks
import com.renravia.labellevie.data.models.response.ApiSearchTopKeywords
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.domain.entities.Banner
import com.renravia.labellevie.domain.entities.BootstrapConfig
import com.renravia.labellevie.domain.entities.Category
import com.renravia.labellevie.domain.entities.FormulaPartTypeDefinition
import com.renravia.labellevie.domain.entities.PaymentDetailType
import com.renravia.labellevie.domain.entities.Product
import com.renravia.labellevie.domain.entities.Sponsor
import com.renravia.labellevie.domain.entities.Trustpilot
import java.math.BigDecimal
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import json.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import resource.ApiResult
import kotlinx.coroutines.launch
import models.ConnectionState
import models.FormulaType
import models.ProviderType
import app.startup.StartupMonitor
import com.renravia.labellevie.R
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.get

@Suppress("TooManyFunctions")
class ConfigRepository : BaseRepository() {
    /**
     * The companion holds the shared cache and flags, and the instance methods below change this
     * same companion state.
     */
    companion object : BaseRepository.RepositoryCompanion() {

        /**
         * Stays null until initFirebaseRemoteConfig runs, and again after refreshConfig. Every
         * remoteConfig?. getter falls back to its default while it is null.
         */
        private var remoteConfig: FirebaseRemoteConfig? = null

        private var deepLinksConfigCache: ApiConfigDeepLinks? = null

        var searchTopKeywordsCache: ApiSearchTopKeywords? = null

        var appVersionConfig: ApiAppVersion? = null

        var bootstrapConfig: BootstrapConfig? = null

        /**
         * Has three states: null while activation is pending, false when activation failed, and a
         * value set later on success. hasRemoteConfigActivated and the watchdog treat null as "not
         * finished yet".
         */
        val isFirebaseRemoteConfigActivated = MutableStateFlow<Boolean?>(null)

        /**
         * Guards the watchdog so only one thread is ever started per process, even when
         * initFirebaseRemoteConfig runs again after refreshConfig.
         */
        private val rcActivationWatchdogStarted = AtomicBoolean(false)

        /**
         * Cleared to null at the start of each init and set to a localized message when activation
         * fails. The UI reads it through remoteConfigErrorFlow.
         */
        internal val remoteConfigError = MutableStateFlow<String?>(null)

        val remoteConfigErrorFlow: StateFlow<String?> = remoteConfigError.asStateFlow()

        private val cacheState = MutableStateFlow<Any?>(null)

        val cacheStateFlow: StateFlow<Any?> = cacheState.asStateFlow()

        /**
         * Stays null until banners are loaded. getBannerForCategory treats null as an empty list.
         */
        val bannersCache = MutableStateFlow<MutableList<Banner>?>(null)

        /**
         * The value is computed once, on first access, and kept for the life of the process. If
         * remoteConfig is still null at that moment, or the JSON fails to parse, the value stays
         * null until the app restarts.
         */
        val dynamicCategories: List<Category>? by lazy {
            remoteConfig
                ?.let { it["dynamic_categories"] }
                ?.let { value ->
                    Timber.d("=====> getDynamicCategories categories=${value.asString()}")
                    val fetchedCategories: Array<ApiCategory>? = try {
                        GsonProvider.get().fromJson(value.asString(), Array<ApiCategory>::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    // Each ApiCategory is mapped to a domain Category. Then every child's parent
                    // field is set to a copy of its parent, so a child does not hold the same
                    // object as the parent that lists it.
                    fetchedCategories?.toList()?.map { it.map() }?.map { category ->
                        // Each child keeps its own copy of the parent category
                        category.children?.map { child -> child.parent = category.copy() }
                        category
                    }
                }
        }

        /**
         * Lazy like dynamicCategories, so it is read once. A missing instance or a parse error
         * leaves it null for good.
         */
        private val twoColumnCategories: List<String>? by lazy {
            remoteConfig
                ?.let { it["android_ftm_categories_two_columns"] }
                ?.let { value ->
                    Timber.d("=====> globexMarketCategoriesTwoColumns id=${value.asString()}")
                    val categoryIds: Array<String>? = try {
                        GsonProvider.get().fromJson(value.asString(), Array<String>::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    categoryIds?.toList()
                }
        }

        /**
         * Parses a JSON string array of category ids. A parse failure gives an empty list, and so
         * does a null remoteConfig. Unlike the lazy lists, it is read again on every call.
         */
        fun getNotCachedCategories(): List<String> {
            Timber.d("=====> getNotCachedCategories")
            remoteConfig
                ?.getString("android_not_cached_categories")
                ?.let {
                    Timber.d("=====> getNotCachedCategories it=$it")
                    val result: Array<String>? = try {
                        GsonProvider.get().fromJson(it, Array<String>::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }

                    // This return leaves getNotCachedCategories from inside the let block, so the
                    // empty-list return below runs only when remoteConfig is null.
                    return result?.toList() ?: listOf()
                }

            return listOf()
        }

        val privateApiKeyExpress: String?
            get() {
                Timber.d("=====> getPrivateApiKeyExpress")
                return remoteConfig?.getString("android_priv_api_k_express")
            }

        val privateApiKeyFull: String?
            get() {
                Timber.d("=====> getPrivateApiKeyFull")
                return remoteConfig?.getString("android_priv_api_k_full")
            }

        val apiKeyExpress: String?
            get() {
                Timber.d("=====> getApiKeyExpress")
                return remoteConfig?.getString("android_api_k_express")
            }

        val apiKeyFull: String?
            get() {
                Timber.d("=====> getApiKeyFull")
                return remoteConfig?.getString("android_api_k_full")
            }

        val oneSignalAppId: String
            get() {
                Timber.d("=====> getOneSignalAppId")
                return "ONESIGNAL_APP_ID"
            }

        val mapsKey: String?
            get() {
                Timber.d("=====> getMapsKey")
                return remoteConfig?.getString("android_g_m_k")
            }

        fun getBannerForCategory(categoryId: String): Banner? {
            // The banner must match the current login mode: a connected member sees only CONNECTED
            // banners, and a guest sees only DISCONNECTED ones.
            val currentMode = if (MemberRepository.isConnected()) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED
            // Returns the first banner that matches the category id, is enabled and has the right
            // visibility. Any later matches are ignored.
            return bannersCache.value.orEmpty().firstOrNull { customBanner ->
                customBanner.categoryId == categoryId &&
                        customBanner.isEnabled &&
                        customBanner.visibility == currentMode
            }
        }

        /**
         * Remote Config stores seconds, and this returns milliseconds: 30 gives 30000. When
         * remoteConfig is null the result is 0, which isProductsRefreshEnabled reads as disabled.
         */
        val productsRefreshDelay: Int
            get() {
                Timber.d("=====> getProductsRefreshDelay")
                return (remoteConfig?.getLong("android_products_refresh_delay")?.toInt()
                    ?: 0) * 1000
            }

        fun getAllPaymentDetailTypes(): List<PaymentDetailType> {
            Timber.d("=====> getAllPaymentDetailTypes")
            return bootstrapConfig?.paymentDetailTypes ?: listOf()
        }

        fun getNonFinalPaymentDetailTypes(): List<PaymentDetailType> {
            Timber.d("=====> getNonFinalPaymentDetailTypes")
            // Final payment detail types are left out. An empty list is returned when the
            // bootstrap config has not been loaded yet.
            return bootstrapConfig?.paymentDetailTypes?.filter { !it.isFinal } ?: listOf()
        }

        fun isProductsRefreshEnabled(): Boolean {
            Timber.d("=====> isProductsRefreshEnabled")
            return productsRefreshDelay > 0
        }

        fun isBannersEnabled(): Boolean {
            Timber.d("=====> isBannersEnabled")
            return remoteConfig?.getBoolean("android_is_banners_enabled") ?: false
        }

        fun isBootstrapRefreshEnabled(): Boolean {
            // Always false, so refreshBootstrapConfig never collects a fetch.
            return false
        }

        fun getHomeMosaicNbRowsCatalogueExpress() : Int {
            Timber.d("=====> getHomeMosaicNbRowsCatalogueExpress")
            // The fallback of 3 applies only while remoteConfig is null. Once it is set, the
            // Remote Config value or its default is used.
            return remoteConfig?.getLong("android_mosaic_express_nb_rows")?.toInt() ?: 3
        }

        fun getHomeMosaicNbRowsCatalogueFull() : Int {
            Timber.d("=====> getHomeMosaicNbRowsCatalogueFull")
            return remoteConfig?.getLong("android_mosaic_full_nb_rows")?.toInt() ?: 3
        }

        fun getTrPaperMaxAmount() : Int {
                Timber.d("=====> getTrPaperMaxAmount")
            return remoteConfig?.getLong("tr_paper_max_amount")?.toInt() ?: 19
        }

        val crispWebsiteId: String?
            get() {
            Timber.d("=====> getCrispWebsiteId")
            return remoteConfig?.getString("crisp_website_id")
        }

        val appEndOfLifeLink: String?
            get() {
                Timber.d("=====> getAppEndOfLifeLink")
                return bootstrapConfig?.endOfLife?.link
            }

        val appEndOfLifeImageUrl: String?
            get() {
                Timber.d("=====> getAppEndOfLifeImageUrl")
                return bootstrapConfig?.endOfLife?.imageUrl
            }

        /**
         * Supplies built-in formula definitions for two known codes. Each inner list is one slot
         * and holds the part types allowed in it. STARTER_MAIN_DESSERT has three slots of one type
         * each. MAIN_OTHER has a MAIN slot plus a slot that takes either STARTER or DESSERT. Any
         * other code gives null.
         */
        private fun buildFormulaType(formulaTypeString: String?): FormulaType? {
            if (formulaTypeString == "STARTER_MAIN_DESSERT")
                return FormulaType(
                    type = formulaTypeString,
                    headerText = "Une entrée, un plat et un dessert !",
                    productPartTypeAlternatives = listOf(listOf("STARTER"), listOf("MAIN"), listOf("DESSERT")))
            else if (formulaTypeString == "MAIN_OTHER")
                return FormulaType(
                    type = formulaTypeString,
                    headerText  = "Entrée - plat ou plutôt plat - dessert ?",
                    productPartTypeAlternatives = listOf(listOf("MAIN"), listOf("STARTER", "DESSERT")))
            else
                return null
        }

        fun getFormulaType(formulaTypeString: String?): FormulaType? {
            if (formulaTypeString.isNullOrBlank()) {
                return null
            }
            // A definition from the bootstrap config takes precedence. The built-in ones are used
            // only when the bootstrap has none with that type, or has not loaded.
            return bootstrapConfig?.formulaTypes?.find { it.type == formulaTypeString } ?: buildFormulaType(
                formulaTypeString
            )
        }

        fun getFormulaPartTypeDefinition(formulaPartTypeString: String?): FormulaPartTypeDefinition? {
            if (formulaPartTypeString.isNullOrBlank()) {
                return null
            }
            return bootstrapConfig?.formulaPartTypesDefinitions?.find { it.type == formulaPartTypeString }
        }

        val appsFlyerApiKey: String?
            get() {
                Timber.d("=====> getAppsFlyerApiKey")
                return remoteConfig?.getString("android_apps_flyer_k")
            }

        val appsFlyerEnabled: Boolean
            get() {
                Timber.d("=====> isAppsFlyerEnabled")
                // Defaults to true while remoteConfig is null, unlike isBannersEnabled, which
                // defaults to false.
                return remoteConfig?.getBoolean("android_apps_flyer_status") ?: true
            }

        val sponsor: Sponsor?
            get() = bootstrapConfig?.sponsor

        val trustpilot: Trustpilot?
            get() = bootstrapConfig?.trustpilot

        fun isSponsorEnabled(): Boolean {
            Timber.d("=====> isSponsorEnabled")
            // Compares with == true so that a null sponsor or a null flag both count as disabled.
            return sponsor?.isReferralEnabled == true
        }

        fun getGodsonFirstOrderAmount(): Int {
            Timber.d("=====> getGodsonFirst0rderAmount")
            // The referral minimum is truncated to an Int, with 0 when there is no sponsor.
            return sponsor?.minPaidFeeForReferredFirstOrder?.toInt() ?: 0
        }

        val isAppSoftEndOfLife: Boolean
            get() {
                Timber.d("=====> isAppSoftEndOfLife")
                val softEndOfLife = bootstrapConfig?.endOfLife?.soft
                val hardEndOfLife = bootstrapConfig?.endOfLife?.hard

                val now = Date()
                // Soft end of life means the soft date has been reached and the hard date is
                // either absent or still ahead. For example, with the soft date a week ago and the
                // hard date a week away, the result is true. Once the hard date passes, this turns
                // false and isAppHardEndOfLife turns true.
                val isSoftEndOfLife =
                    (softEndOfLife != null && !now.before(softEndOfLife)) && (hardEndOfLife == null || now.before(
                        hardEndOfLife
                    ))
                Timber.d("=====> isAppSoftEndOfLife isAppSoftEndOfLife=$isSoftEndOfLife")
                return isSoftEndOfLife
            }

        val isAppHardEndOfLife: Boolean
            get() {
                Timber.d("=====> isAppHardEndOfLife")
                val hardEndOfLife = bootstrapConfig?.endOfLife?.hard
                val now = Date()
                // !now.before(date) makes the exact instant of the date count as reached.
                val isEndOfLife = hardEndOfLife != null && !now.before(hardEndOfLife)
                Timber.d("=====> isAppHardEndOfLife isAppHardEndOfLife=$isEndOfLife")
                return isEndOfLife
            }

        // =============== Stripe ==================
        val stripeApiKey: String?
            get() {
                Timber.d("=====> getStripeApiKey")
                return remoteConfig?.getString("android_stripe_k")
            }
        // =========== Fin Stripe ===================

        val splashscreenText: String?
            get() {
                Timber.d("=====> getSplashScreenText")
                return remoteConfig?.getString("splashscreen_text")
            }

        val lastOrderFetchDelay: Long
            get() {
                Timber.d("=====> getLastOrderFetchDelay")
                // Converts seconds to milliseconds as a Long. The fallback of 6 (6000 ms) applies
                // only while remoteConfig is null.
                return ((remoteConfig?.getLong("android_last_order_fetch_delay")?.toInt()
                    ?: 6) * 1000).toLong()
            }

        val versionUpdateConfig: ApiAppVersion?
            get() {
                Timber.d("=====> getVersionUpdateConfig")
                // Memoized: once a version parses, later calls return it without reading Remote
                // Config again. A failed parse stores null, so the next call tries again.
                appVersionConfig?.let {
                    return it
                }
                remoteConfig?.let {
                    it["LatestVersion"]
                        ?.let { value ->
                            Timber.d("=====> getVersionUpdateConfig it=${value.asString()}")
                            val appversion: ApiAppVersion? = try {
                                GsonProvider.get().fromJson(value.asString(), ApiAppVersion::class.java)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                            appVersionConfig = appversion
                            return appVersionConfig
                        }
                }
                return null
            }

        val searchTopKeywords: ApiSearchTopKeywords?
            get() {
                Timber.d("=====> getSearchTopKeywords")
                // Unlike versionUpdateConfig, the JSON is parsed again on every access and
                // searchTopKeywordsCache is overwritten each time, with null when the parse fails.
                remoteConfig?.let {
                    it["search_top_keywords"]
                        ?.let { value ->
                            Timber.d("=====> getSearchTopKeywords it=${value.asString()}")
                            val searchTopKeywords: ApiSearchTopKeywords? = try {
                                GsonProvider.get().fromJson(value.asString(), ApiSearchTopKeywords::class.java)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                            searchTopKeywordsCache = searchTopKeywords
                            Timber.d("=====> getSearchTopKeywords size =${searchTopKeywordsCache?.keywords?.size}")
                            return searchTopKeywordsCache
                        }
                }
                return null
            }

        val searchTopKeywordsList: List<String>
            get() = searchTopKeywords?.keywords ?: listOf()

        val searchRecipeIndex: String?
            get() {
                Timber.d("=====> getAcmeSearchRecipeIndex")
                return remoteConfig?.getString("renravia_search_index_recipes")
            }

        val searchProductIndex: String?
            get() {
                Timber.d("=====> getAcmeSearchProductIndex")
                return remoteConfig?.getString("renravia_search_index_products")
            }

        val deliveryPostalCodeNoResultText: String
            get() {
                Timber.d("=====> getDeliveryPostalCodeNoResultText")
                // Falls back to an empty text while the bootstrap config is missing.
                return bootstrapConfig?.headerPostalCodeNoResultText ?: ""
            }

        fun isPaymentUpAllowed(): Boolean {
            Timber.d("=====> isPaymentUpAllowed")
            // Needs a payment type whose subType is the UP provider and whose category is TRD. The
            // same check, with a different provider, is used by the Swile, Sodexo, Restoflash and
            // Bimply methods below.
            return bootstrapConfig?.paymentDetailTypes?.filter { it.subType == ProviderType.UP.toString() && it.category == "TRD" }?.isNotEmpty()
                ?: false
        }

        fun isPaymentSwileAllowed(): Boolean {
            Timber.d("=====> isPaymentSwileAllowed")
            return bootstrapConfig?.paymentDetailTypes?.filter { it.subType == ProviderType.SWILE.toString() && it.category == "TRD" }?.isNotEmpty()
                ?: false
        }

        /** Edenred cards typed in the card form are spotted by their BIN when Edenred is a payment means. */
        fun isEdenredBinCheckEnabled(): Boolean = isPaymentEdenredAllowed()

        fun isPaymentEdenredAllowed(): Boolean {
            Timber.d("=====> isPaymentEdenredAllowed")
            // Matches on type rather than subType, still limited to category TRD.
            return bootstrapConfig?.paymentDetailTypes?.filter { it.type == "edenred" && it.category == "TRD" }?.isNotEmpty()
                ?: false

        }

        fun isPaymentSodexoAllowed(): Boolean {
            Timber.d("=====> isPaymentSodexoAllowed")
            return bootstrapConfig?.paymentDetailTypes?.filter { it.subType == ProviderType.SODEXO.toString() && it.category == "TRD" }?.isNotEmpty()
                ?: false

        }

        fun isPaymentRestoflashAllowed(): Boolean {
            Timber.d("=====> isPaymentRestoflashAllowed")
            return bootstrapConfig?.paymentDetailTypes?.filter { it.subType ==  ProviderType.RESTOFLASH.toString() && it.category == "TRD" }?.isNotEmpty()
                ?: false
        }

        /** The legacy (saved card) payment is offered; a remote-config flag. */
        fun isLegacyPaymentEnabled(): Boolean = remoteConfig?.getBoolean("android_is_legacy_payment_enabled") ?: false

        fun isUstensilAllowed(): Boolean {
            Timber.d("=====> isUstensilAllowed")
            // The utensil option is offered whenever the bootstrap config names a utensil product
            // id, whatever its price.
            return bootstrapConfig?.ustensilProductId != null
        }

        fun isPaymentGooglePayAllowed(): Boolean {
            // Category is not checked here: any payment type with this subType enables it.
            val isAllowed = bootstrapConfig?.paymentDetailTypes?.any { it.subType == "stripe_google_pay" } ?: false
            Timber.d("=====> isPaymentGooglePayAllowed=$isAllowed")
            return isAllowed
        }

        fun isPaymentTrDigitalAllowed(): Boolean {
            Timber.d("=====> isPaymentTrDigitalAllowed")
            // True when any TRD payment type is something other than the paper type.
            return bootstrapConfig?.paymentDetailTypes?.filter {it.type != "papertr" && it.category == "TRD" }?.isNotEmpty() ?: false
        }

        fun isPaymentTrPaperAllowed(): Boolean {
            Timber.d("=====> isPaymentTrPaperAllowed")
            // Unlike the digital check, this matches the paper type in any category.
            return bootstrapConfig?.paymentDetailTypes?.any { it.type == "papertr" } ?: false
        }

        fun isPaymentBimplyAllowed(): Boolean {
            Timber.d("=====> isPaymentBimplyAllowed")
            return bootstrapConfig?.paymentDetailTypes?.filter { it.subType == ProviderType.BIMPLY.toString() && it.category == "TRD" }?.isNotEmpty()
                ?: false

        }

        fun isMockEnabled(): Boolean = false

        val deepLinksConfig: ApiConfigDeepLinks?
            get() {
                return readDeepLinksConfig()
            }

        fun readDeepLinksConfig(): ApiConfigDeepLinks? {
            Timber.d("=====> readDeepLinksConfig")
            // Memoized the same way as versionUpdateConfig: a successful parse is returned until
            // the app restarts. refreshConfig does not clear it.
            if (deepLinksConfigCache != null) {
                return deepLinksConfigCache
            }
            remoteConfig?.let {
                it["deeplinks"]
                    ?.let { value ->
                        Timber.d("=====> readDeepLinksConfig it=${value.asString()}")
                        deepLinksConfigCache = try {
                            GsonProvider.get().fromJson(value.asString(), ApiConfigDeepLinks::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        Timber.d("=====> readDeepLinksConfig nb Deeplinks =${deepLinksConfigCache?.deeplinks?.size}")
                        return deepLinksConfigCache
                    }
            }
            return null
        }

        fun getUstensilProductId(): String {
            // "0" stands in for the id when the bootstrap config has no utensil product.
            return bootstrapConfig?.ustensilProductId?.toString() ?: "0";
        }

        fun getUstensilProductPrice(): BigDecimal {
            return bootstrapConfig?.ustensilProductPrice ?: BigDecimal.ZERO;
        }

        /**
         * Builds a Product with only an id and a price, taken from the bootstrap config or the "0"
         * and zero fallbacks above. The name and vendor are left empty.
         */
        fun getUstensilProduct(): Product {
            return Product(
                id = getUstensilProductId(),
                name = "",
                price = getUstensilProductPrice(),
                vendorId = ""
            );
        }

        val remoteConfigActivated: Boolean?
            get() = isFirebaseRemoteConfigActivated.value

        fun hasRemoteConfigActivated(): Boolean {
            // True once activation has finished, whether it succeeded or failed. It is false only
            // while the result is pending.
            return isFirebaseRemoteConfigActivated.value != null
        }

        override fun clearCache() {
            Timber.d("====> clearCache")
            // Resets only cacheState. The lazy lists and the memoized deep link and version values
            // are kept.
            cacheState.value = null
        }
    }

    fun fetchBanners(forceRefetch: Boolean = false) : Flow<Any> {
        Timber.d("=====> fetchBanners forceRefetch=$forceRefetch")
        // A cold flow: nothing runs until it is collected, and each collection runs the banner
        // fetch, which emits its results.
        return flow<Any> {
            FetchBannersFlow(forceRefetch)(this)
        }
    }

    fun fetchBootstrapConfig(): Flow<ApiResult> {
        Timber.d("=====> fetchBootstrapConfig")
        // The invoked object builds the flow. Nothing is fetched until a caller collects it.
        return FetchBootstrapConfigFlow()()
    }

    suspend fun refreshBootstrapConfig() {
        if (isBootstrapRefreshEnabled()) {
            // The collector discards every emission. The collect call exists only to run the fetch
            // and wait for it to finish.
            fetchBootstrapConfig().collect { }
        }
    }

    fun initFirebaseRemoteConfig() {
        Timber.d("=====> initFirebaseRemoteConfig")
        StartupMonitor.recordStep("REMOTE_CONFIG_INIT")

        // On a re-init the existing instance and its settings are kept, and the defaults are not
        // loaded again. After refreshConfig has cleared remoteConfig, the call counts as a first
        // init.
        val isReinit = remoteConfig != null

        if(!isReinit) {
            remoteConfig =  FirebaseRemoteConfig.getInstance()
            val rcConfigSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(900)
                .build()
            remoteConfig!!.setConfigSettingsAsync(rcConfigSettings)
        }
        val firebaseRemoteConfig = remoteConfig ?: return
        startActivationWatchdog()

        // On a first init, activation is chained after loading the XML defaults. A failure to load
        // the defaults is logged, and activation still goes ahead.
        val fetch = if (!isReinit ) {
            firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults).continueWithTask { defaultTask ->
                if (!defaultTask.isSuccessful){
                    Timber.e(defaultTask.exception, "=====> Remote Config defaults failed")
                }
                StartupMonitor.recordStep("REMOTE_CONFIG_ACTIVATE_TASK")
                firebaseRemoteConfig.activate()
            }
        } else {
            StartupMonitor.recordStep("REMOTE_CONFIG_ACTIVATE_TASK")
            firebaseRemoteConfig.activate()
        }

        Timber.d("=====> Remote Config activate")
        // Cleared before the listener is attached, so an error from an earlier attempt does not
        // remain visible during this one.
        remoteConfigError.value = null
        // The listener is attached to the activate task, not to fetchAndActivate below. The
        // bootstrap fetch therefore depends on activating the values already stored or the
        // defaults, not on a fresh network fetch.
        fetch.addOnCompleteListener { activateTask ->
            Timber.d("=====> Remote Config activated task.isSuccessful=${activateTask.isSuccessful}")
            if (activateTask.isSuccessful) {
                // The bootstrap fetch starts only after a successful activation; it ends with the
                // activation flag set, true or false.
                CoroutineScope(Dispatchers.Main).launch {
                    // The coroutine runs in a new CoroutineScope on the main dispatcher, which is
                    // not bound to any screen or lifecycle.
                    FetchBootstrapConfigWithTimeout(this@ConfigRepository)()
                }
            } else {
                Timber.e("===> Remote Config not reachable")
                // The message can be null if App.context is null. The flag is still set to false,
                // so waiters stop waiting.
                remoteConfigError.value = App.context?.getString(R.string.remote_config_unreachable)
                isFirebaseRemoteConfigActivated.value = false
                StartupMonitor.recordStep("REMOTE_CONFIG_ACTIVATED_FALSE")
            }
        }
        StartupMonitor.recordStep("REMOTE_CONFIG_FETCH")
        // Starts a network fetch and activation. Its result is not observed here.
        firebaseRemoteConfig.fetchAndActivate()
    }

    // Starts once: reports when Remote Config activation has still not completed after 25 s
    private fun startActivationWatchdog() {
        // compareAndSet lets only the first caller through. Later calls return at once.
        if (!rcActivationWatchdogStarted.compareAndSet(false, true)) return
        Thread {
            try {
                Thread.sleep(25000)
                // Reports only when the splash screen is still showing and activation has produced
                // no result at all. A failed activation sets the flag to false, so it is not
                // reported.
                if (StartupMonitor.isSplashVisible() && isFirebaseRemoteConfigActivated.value == null) {
                    StartupMonitor.reportNonFatal(
                        key = "REMOTE_CONFIG_ACTIVATION_STUCK",
                        exception = IllegalStateException("REMOTE_CONFIG_ACTIVATION_STUCK (isFirebaseRemoteConfigActivated is still null)"),
                        extraKeys = mapOf(
                            "rc_attempted" to false,
                            "rc_value" to "null"
                        )
                    )
                }
            } catch (e: Exception) {
            }
        }.apply {
            name = "rc-activation-watchdog"
            // As a daemon thread, it does not keep the process alive while it sleeps.
            isDaemon = true
            start()
        }
    }

    fun refreshConfig() {
        clearCache()
        // The reset is done before returning, so an initFirebaseRemoteConfig call made straight
        // after sets up a new instance. The lazy category lists, deepLinksConfigCache and
        // appVersionConfig are not reset here.
        remoteConfig = null
        // Setting the flag back to null makes hasRemoteConfigActivated false, so waiters treat the
        // config as pending until the next init.
        isFirebaseRemoteConfigActivated.value = null
        cacheState.value = null
    }
}
