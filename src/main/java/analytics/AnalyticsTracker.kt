/*
 * Collects app analytics and sends each user action to up to three sinks: Firebase Analytics
 * through logFirebaseEvent, the AppsFlyer singleton, and page or lead events assembled by the wh
 * builders and sent via ChatWidgetHelper. The object holds process-wide state: a once-per-process
 * launch guard, memoized install and uid-lookup flags, and an engagement counter fed by
 * recordEvent. The counter's one-shot milestone flags are persisted by saveFlags and restored by
 * loadState. Lead tracking takes two steps: saveCurrentPathForAnalytics stores the current page
 * per LeadType in AppState.itemsById, and trackLead later reads it back through getLeadPage.
 * initAppsFlyer and updateConsent set up and start the AppsFlyer SDK, and updateConsent also
 * switches Firebase collection on or off.
 */
package analytics

import android.content.Context
import android.os.Bundle
import com.appsflyer.AppsFlyerConsent
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.AppsFlyerProperties
import com.renravia.labellevie.App
import com.renravia.labellevie.AppState
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.domain.entities.Banner
import com.renravia.labellevie.domain.entities.Category
import com.renravia.labellevie.domain.entities.Member
import com.renravia.labellevie.domain.entities.Order
import com.renravia.labellevie.domain.entities.Product
import com.renravia.labellevie.domain.entities.currentUserProfile
import com.renravia.labellevie.domain.entities.slugify
import com.google.firebase.analytics.FirebaseAnalytics
import jg.CartRepository
import kf.PageTypeChecker
import org.json.JSONArray
import org.json.JSONObject
import network.AppPreferences
import timber.log.Timber
import monitoring.IdUtils
import monitoring.PriceFormatter
import monitoring.md5
import monitoring.sanitize
import monitoring.sha256
import wh.CartPageEventBuilder
import wh.ChatWidgetHelper
import wh.LeadEventBuilder
import wh.OrderConfirmationEventBuilder
import wh.PageEventBuilder
import wh.ProductItemBuilder
import wh.ProductListEventBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * facade audience
 */
object AnalyticsTracker {

    /**
     * Applies the outcome of a consent dialog to both SDKs. Firebase is granted only when both
     * booleans are true; a null in either one counts as a refusal, so all four Firebase consent
     * types are denied and collection is disabled. A present TCF string is forwarded both as an
     * AppsFlyer event and as a consent page event. The AppsFlyer GDPR consent object is set only
     * when both booleans are known.
     */
    fun updateConsent(
        context: Context,
        tcfString: String?,
        consentForDataUsage: Boolean?,
        consentForAdsPersonalization: Boolean?
    ) {
        Timber.d("====> onConsentCollectionFinished tcfString=$tcfString")
        Timber.d("====> onConsentCollectionFinished consentForDataUsage=$consentForDataUsage")
        Timber.d(
            "====> onConsentCollectionFinished consentForAdsPersonalization=$consentForAdsPersonalization"
        )

        // Example: consentForDataUsage = true with consentForAdsPersonalization = null gives
        // false, because == true rejects null as well as false.
        val firebaseConsentGranted =
            consentForDataUsage == true && consentForAdsPersonalization == true
        if (firebaseConsentGranted) {
            Timber.d("====> Positive consent given. Enabling Firebase Analytics.")
            // If App.instance or its analytics object is null, the safe calls skip the consent
            // update without error.
            App.instance?.getAnalytics()?.setConsent(
                mapOf(
                    FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to FirebaseAnalytics.ConsentStatus.GRANTED,
                    FirebaseAnalytics.ConsentType.AD_STORAGE to FirebaseAnalytics.ConsentStatus.GRANTED,
                    FirebaseAnalytics.ConsentType.AD_USER_DATA to FirebaseAnalytics.ConsentStatus.GRANTED,
                    FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to FirebaseAnalytics.ConsentStatus.GRANTED
                )
            )
            App.instance?.getAnalytics()?.setAnalyticsCollectionEnabled(true)
        } else {
            Timber.d("====> Consent not fully given. Disabling Firebase Analytics.")
            App.instance?.getAnalytics()?.setConsent(
                mapOf(
                    FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to FirebaseAnalytics.ConsentStatus.DENIED,
                    FirebaseAnalytics.ConsentType.AD_STORAGE to FirebaseAnalytics.ConsentStatus.DENIED,
                    FirebaseAnalytics.ConsentType.AD_USER_DATA to FirebaseAnalytics.ConsentStatus.DENIED,
                    FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to FirebaseAnalytics.ConsentStatus.DENIED
                )
            )
            App.instance?.getAnalytics()?.setAnalyticsCollectionEnabled(false)
        }

        // Only a non-null TCF string is forwarded; an empty string still passes this check and is
        // sent as is.
        tcfString?.let {
            AppsFlyerLib.getInstance().logEvent(
                App.instance,
                "gdpr_consent",
                HashMap<String, Any>().apply {
                    put("gdpr_consent", it)
                })
            // Also sends the string as a /profil/consentement page event, tagged with the current
            // member's id when one is set.
            trackConsentGiven(MemberRepository.currentMember, it)
        }

        // AppsFlyer consent needs both answers; when either is null, no consent data is set by
        // this call.
        if (consentForDataUsage != null && consentForAdsPersonalization != null) {
            val gdprData = AppsFlyerConsent.forGDPRUser(
                consentForDataUsage,
                consentForAdsPersonalization
            )
            AppsFlyerLib.getInstance().setConsentData(gdprData)
        }
        // Starts AppsFlyer on every call, including debug builds, where initAppsFlyer returns
        // before its own start call.
        AppsFlyerLib.getInstance().start(context)
    }


    /* ========================================================================
        ÉTAT INTERNE
    ======================================================================== */

    private var isEnrolled = false
    /**
     * One-shot milestone flags. Once a flag is true, recordEvent does not send the matching event
     * again until resetState clears it. saveFlags persists these flags and loadState restores
     * them.
     */
    private var productViewsSent = false
    private var categoryViewsSent = false
    private var addToCartSent = false
    /**
     * In-memory guard for trackAppLaunch. It is not persisted, so each new process sends the
     * launch events once.
     */
    private var launchTracked = false

    /**
     * Distinct ids seen since the last registration, used only to reach the milestone thresholds.
     * These lists live in memory only, so after a restart the counts begin at zero even though the
     * flags above are restored.
     */
    private val viewedProductIds = mutableListOf<String>()
    private val addToCartProductIds = mutableListOf<String>()
    private val viewedCategoryIds = mutableListOf<String>()

    /* ========================================================================
        NORMALISATION STATUTS COMMANDE (HELPER)
    ======================================================================== */

    private val INVALID_ORDER_STATUSES = setOf(
        "canceled",
        "cancelled",
        "undeliveredclient",
        "undelivered_client"
    )

    /**
     * Maps a raw order status to one of three buckets. Examples: null or '  ' gives 'pending'; '
     * Cancelled ' becomes 'cancelled' and gives 'invalid'; 'shipped' gives 'valid', as does any
     * other value outside INVALID_ORDER_STATUSES.
     */
    private fun normalizeOrderStatus(status: String?): String {
        // Locale.ROOT makes lowercasing independent of the device language, so 'UNDELIVEREDCLIENT'
        // matches the set on any locale.
        val normalized = status?.trim()?.lowercase(Locale.ROOT).orEmpty()
        if (normalized.isBlank()) return "pending"
        return if (normalized in INVALID_ORDER_STATUSES) "invalid" else "valid"
    }
    /* ========================================================================
       UTILITAIRES
    ======================================================================== */

    private var installFlag: String? = null
    /**
     * Like installFlag, this holds null until its getter computes a value, and that value is then
     * reused for the rest of the process.
     */
    private var uidLookupFlag: String? = null

    /**
     * Clears all counters and milestone flags and persists them. recordEvent calls this on
     * REGISTER and only then sets isEnrolled in memory, so the stored enrollment flag follows at
     * the next saveFlags call.
     */
    private fun resetState() {
        isEnrolled = false
        productViewsSent = false
        categoryViewsSent = false
        addToCartSent = false
        viewedProductIds.clear()
        addToCartProductIds.clear()
        viewedCategoryIds.clear()
        saveFlags()
    }

    /**
     * Store the current page path for the given lead type in savedLeadPages.
     */
    fun saveCurrentPathForAnalytics(
        leadType: LeadType,
        context: Context,
        product: Product? = null,
        pagePath: String? = null
    ) {
        Timber.d("====> saveCurrentPathForAnalytics leadType=$leadType slug=$pagePath")
        // The old entry is dropped before resolving, so if resolveCurrentPage throws, getLeadPage
        // falls back to '/' instead of a stale page.
        AppState.itemsById.remove(leadType)
        val path = resolveCurrentPage(leadType, context, product, pagePath)
        Timber.d("====> savedLeadPages put leadType=$leadType path=$path")
        // trackLead reads this entry through getLeadPage, so this call must run before trackLead
        // for the lead to carry the real page.
        AppState.itemsById[leadType] = path
    }

    /**
     * Writes the four in-memory flags over the stored ones. If this runs before loadState, stored
     * true flags are replaced by the default false values.
     */
    private fun saveFlags() {
        AppPreferences.edit { putBoolean("isEnrolledFromApp", isEnrolled) }
        AppPreferences.edit { putBoolean("isNbProductsViewsEventSent", productViewsSent) }
        AppPreferences.edit { putBoolean("isNbCategoriesViewsEventSent", categoryViewsSent) }
        AppPreferences.edit { putBoolean("isNbAddToCartEventSent", addToCartSent) }
    }

    /* ========================================================================
        SUIVI DES ÉVÉNEMENTS
    ======================================================================== */


    /**
     * Lance le tracking "app_launch"
     */
    fun trackAppLaunch(context: Context, member: Member?) {
        // Runs once per process: later calls return here, even with a different member.
        if (launchTracked) return
        Timber.d("=====> trackAppLaunch")
        launchTracked = true

        member?.let {
            AppsFlyerLib.getInstance().setCustomerUserId(it.userId.toString())
            // The email is sent only as its SHA-256 hash, matching the SHA256 crypt type declared
            // in the call; a blank email is skipped.
            if (it.email.isNotBlank()) {
                AppsFlyerLib.getInstance().setUserEmails(
                    AppsFlyerProperties.EmailsCryptType.SHA256,
                    *arrayOf(it.email.sha256())
                )
            }
        }

        AppsFlyerLib.getInstance().logEvent(context, "af_app_launch", null)


        // The SSSS pattern zero-pads milliseconds to four digits, so 45 ms formats as '0045'.
        val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS", Locale.getDefault()).format(Date())

        val bundle = Bundle().apply {
            putString("screen_name", "app_launch")
            putString("timestamp",timestamp)
        }
        // logFirebaseEvent also adds app_uuid and, when a member is logged in, user_id to this
        // bundle.
        logFirebaseEvent("app_launch", bundle)
    }


    /**
     * Envoie l'événement de consentement.
     */
    fun trackConsentGiven(member: Member?, tcfString: String) {
        // Returns early when isTrackingEnabled is false; in this object that method returns true.
        if (!isTrackingEnabled()) return
        Timber.d("=====> trackConsentGiven tcfString=$tcfString")
        val builder = PageEventBuilder("/profil/consentement")
        member?.let { m -> builder.userId(m.userId.toString()) }
        builder.addParam("gdpr_consent", tcfString)
        ChatWidgetHelper.getInstance().send(builder.build())
    }

    /**
     * Sends add_to_cart to AppsFlyer and to Firebase and counts the product toward the cart
     * milestones. AppsFlyer gets the price through PriceFormatter.round(…, 2) in
     * buildProductParams, while Firebase gets packPrice converted directly.
     */
    fun trackAddToCart(context: Context, product: Product, pagePath: String?) {
        val params = buildProductParams(product, pagePath, currentUserProfile)
        AppsFlyerLib.getInstance().logEvent(context, "af_add_to_cart", params)
        val bundle = Bundle()
        val items = mutableListOf<Bundle>()

        val item = Bundle().apply {
            putString("item_id", product.id)
            putString("item_name", product.name)
            putString("item_category", product.categoryName)
            putDouble("price", product.packPrice.toDouble())
            putString("currency", "EUR")
        }
        items.add(item)
        // Firebase receives the item list as a Parcelable array of Bundles under 'items'; here the
        // array holds a single item.
        bundle.putParcelableArray("items", items.toTypedArray())
        bundle.putString("currency", "EUR")

        logFirebaseEvent("add_to_cart", bundle)

        // recordEvent ignores repeat ids, so adding the same product twice counts once.
        recordEvent(EventType.ADD_TO_CART, product.id)
    }

    /**
     * Reports a cart addition refused for lack of stock, along with the quantity that was
     * attempted. Optional fields are added only when non-blank or non-null, so absent values are
     * left out instead of sent empty. The milestone counters are not touched.
     */
    fun trackAddToCartOutOfStock(
        context: Context,
        product: Product,
        attemptedQuantity: Int,
        pagePath: String?,
        errorMessage: String?
    ) {
        Timber.d("====> trackEventAddToCartOutOfStock product.id=${product.id} attemptedQuantity=$attemptedQuantity")
        // takeIf turns a blank profile into null, so the user_profile key is left out below.
        val userProfile = currentUserProfile.takeIf { !it.isNullOrBlank() }

        val params = hashMapOf<String, Any?>().apply {
            put("af_content_type", "product")
            put("af_content_id", product.id)
            put("af_price", PriceFormatter.round(product.packPrice, 2).toDouble())
            put("af_currency", "EUR")
            put("af_quantity", attemptedQuantity)
            put("product_name", product.name)
            put("out_of_stock", true)
            pagePath?.takeIf { it.isNotBlank() }?.let { put("page_path", it) }
            userProfile?.let { put("user_profile", it) }
            errorMessage?.takeIf { it.isNotBlank() }?.let { put("error_message", it) }
        }
        AppsFlyerLib.getInstance().logEvent(context, "add_to_cart_out_of_stock", params)

        val bundle = Bundle().apply {
            putString("item_id", product.id)
            putString("item_name", product.name)
            putString("item_category", product.categoryName)
            putDouble("price", product.packPrice.toDouble())
            putString("currency", "EUR")
            putLong("quantity", attemptedQuantity.toLong())
            putBoolean("out_of_stock", true)
            pagePath?.takeIf { it.isNotBlank() }?.let { putString("page_path", it) }
            errorMessage?.takeIf { it.isNotBlank() }?.let { putString("error_message", it) }
            // category_id and brand appear only in the Firebase bundle, not in the AppsFlyer
            // params.
            putString("category_id", product.categoryId.toString())
            product.brand?.let { putString("brand", it) }
        }
        logFirebaseEvent("add_to_cart_out_of_stock", bundle)
    }

    /**
     * Trace l'ajout d'informations de paiement.
     */
    fun trackPaymentInfoAdded() {
        Timber.d("=====> trackEventAddedPaymentInfo")
        // The event carries no parameters of its own; logFirebaseEvent still adds app_uuid and
        // user_id.
        logFirebaseEvent("add_payment_info", Bundle())
    }

    /**
     * Trace l'ajout d'informations de livraison.
     */
    fun trackShippingInfoAdded() {
        Timber.d("=====> trackEventAddedShippingInfo")
        logFirebaseEvent("add_shipping_info", Bundle())
    }

    /**
     * Trace le clic sur une bannière.
     */
    fun trackBannerClicked(banner: Banner) {
        Timber.d("=====> trackEventBannerClicked = ${banner.name}")
        val bundle = Bundle().apply { putString("banner_name", banner.name) }
        logFirebaseEvent("banner_clicked", bundle)
    }

    /**
     * Trace le clic sur une catégorie (main seulement).
     */
    fun trackCategoryClicked(category: Category) {
        Timber.d("=====> trackEventCategoryClicked")
        // Only top-level categories (no parent) count toward the three-categories milestone;
        // clicks on subcategories record nothing.
        if (category.parentId == null) {
            recordEvent(EventType.CATEGORY_VIEW, category.id)
        }
    }

    /**
     * Uses the same AppsFlyer parameters as trackPurchase, but sends them under the name 'first
     * purchase' and the Firebase name 'first_purchase'. This method does not check whether the
     * order really is the first one.
     */
    fun trackFirstPurchase(
        context: Context,
        order: Order,
        member: Member?,
        pagePath: String = "/commande/confirmation"
    ) {
        val params = buildPurchaseParams(order, member, pagePath)
        AppsFlyerLib.getInstance().logEvent(context, "first purchase", params)

        val valuePrice = PriceFormatter.round(order.amount, 2).toDouble()
        // Example: lines bought 3 and 1 give a quantity of 4; an order with no products gives 0.
        val quantity = order.products.sumOf { it.quantityBought }

        val bundle = Bundle().apply {
            putDouble("value", valuePrice)
            putLong("quantity", quantity.toLong())
            putString("currency", "EUR")
            putString("transaction_id", order.id.toString())
        }
        logFirebaseEvent("first_purchase", bundle)
    }

    /**
     * Trace le début de réinitialisation du mot de passe.
     */
    fun trackForgotPassword() {
        Timber.d("=====> trackEventForgotPassword")
        logFirebaseEvent("forgot_password", Bundle())
    }

    /**
     * Trace la connexion utilisateur.
     */
    fun trackLogin(context: Context, member: Member?) {
        Timber.d("====> trackEventLogin")
        // user_id is added only when a member is passed, and user_profile only when non-blank. An
        // empty map is sent as null.
        val params = hashMapOf<String, Any>().apply {
            member?.let { put("user_id", it.userId.toString()) }
            currentUserProfile?.takeIf { it.isNotBlank() }?.let { put("user_profile", it) }
        }
        AppsFlyerLib.getInstance().logEvent(context, "af_login", if (params.isEmpty()) null else params)
        trackSimpleEvent("login")
        // LOGIN clears isEnrolled in recordEvent, so engagement milestones stop counting until the
        // next registration.
        recordEventType(EventType.LOGIN)
    }

    /**
     * Sends the purchase to AppsFlyer with the full map from buildPurchaseParams. Firebase
     * receives only value, quantity, currency and transaction id.
     */
    fun trackPurchase(
        context: Context,
        order: Order,
        member: Member?,
        pagePath: String = "/commande/confirmation"
    ) {
        val params = buildPurchaseParams(order, member, pagePath)
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", params)

        val valuePrice = PriceFormatter.round(order.amount, 2).toDouble()
        val quantity = order.products.sumOf { it.quantityBought }

        val bundle = Bundle().apply {
            putDouble("value", valuePrice)
            putLong("quantity", quantity.toLong())
            putString("currency", "EUR")
            putString("transaction_id", order.id.toString())
        }
        logFirebaseEvent("purchase", bundle)
    }

    /**
     * Builds the same item bundle as trackAddToCart, but touches neither AppsFlyer nor the
     * milestone counters.
     */
    fun trackRemoveFromCart(product: Product) {
        // Préparer les données spécifiques à l'article supprimé
        val bundle = Bundle()
        val items = mutableListOf<Bundle>()

        val item = Bundle().apply {
            putString("item_id", product.id)
            putString("item_name", product.name)
            putString("item_category", product.categoryName)
            putDouble("price", product.packPrice.toDouble())
            putString("currency", "EUR")
        }

        items.add(item)

        bundle.putParcelableArray("items", items.toTypedArray())
        bundle.putString("currency", "EUR")

        logFirebaseEvent("remove_from_cart", bundle)
    }

    /**
     * Trace la recherche.
     */
    fun trackSearch(context: Context, query: String, isPopularTag: Boolean) {
        Timber.d("=====> trackEventSearch = $query isPopularTag=$isPopularTag")

        // The search term goes unchanged to both SDKs; only user_profile is dropped when blank.
        val bundle = Bundle().apply {
            putBoolean("popular_tag", isPopularTag)
            putString("search_term", query)
        }
        logFirebaseEvent("search", bundle)

        val userProfile = currentUserProfile.takeIf { !it.isNullOrBlank() }
        val params = hashMapOf<String, Any>().apply {
            put("af_search_string", query)
            put("popular_tag", isPopularTag)
            userProfile?.let { put("user_profile", it) }
        }

        AppsFlyerLib.getInstance().logEvent(context, "af_search", params)
    }

    /**
     * Trace l'inscription.
     */
    fun trackRegistration(context: Context) {
        // Logged with no AppsFlyer parameters. REGISTER then makes recordEvent reset all counters
        // and flags and start enrollment.
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", null)
        trackSimpleEvent("sign_up")
        recordEventType(EventType.REGISTER)
    }

    /**
     * Trace la vue du panier.
     */
    fun trackViewCart() {
        Timber.d("=====> trackEventViewCart")
        val bundle = Bundle()
        // Reads the cart contents at call time; an empty cart still sends view_cart, with an empty
        // items array.
        val cart = CartRepository.items

        val items = mutableListOf<Bundle>()
        for (cartItem in cart.values) {
            val item = Bundle().apply {
                // A cart item without a product yields null strings and a price of 0.0 in its
                // bundle.
                putString("item_id", cartItem.product?.id)
                putString("item_name", cartItem.product?.name)
                putString("item_category", cartItem.product?.categoryName)
                putDouble("price", cartItem.product?.packPrice?.toDouble() ?: 0.0)
                putLong("quantity", cartItem.localQuantity.toLong())
                putString("currency", "EUR")
            }
            items.add(item)
        }

        bundle.putParcelableArray("items", items.toTypedArray())
        bundle.putString("currency", "EUR")

        logFirebaseEvent("view_cart", bundle)
    }

    /**
     * Trace la consultation d'un produit.
     */
    fun trackViewProduct(product: Product) {
        Timber.d("=====> trackEventViewProduct")

        // Préparer les données de l'article
        val item = Bundle().apply {
            putString("item_id", product.id)
            putString("item_name", product.name)
            putString("item_category", product.categoryName)
            putDouble("price", product.packPrice.toDouble())
            putString("currency", "EUR")
        }

        // Préparer les données principales de l'événement
        val bundle = Bundle().apply {
            putString("currency", "EUR") // Devise
            putParcelableArray("items", arrayOf(item)) // Ajoute les données de l'article
        }
        logFirebaseEvent("view_item", bundle)

        // Counts toward the five-product-pages milestone; repeat views of the same id are ignored.
        recordEvent(EventType.PRODUCT_VIEW, product.id)
    }

    fun trackGenericPage(
        context: Context,
        member: Member?,
        customPath: String?
    ) {
        // Sends a page-view event through ChatWidgetHelper for any screen. A customPath wins when
        // given; otherwise resolveCurrentPage works out the path from the current page type.
        Timber.d("====> trackGenericPage customPath=$customPath")
        if (!isTrackingEnabled()) return

        val path = customPath ?: resolveCurrentPage(LeadType.ANY, context, null, null)
        Timber.d("====> getCurrentPage path=$path")

        val builder = PageEventBuilder(path)
        // Missing member data becomes empty strings, not null: with no member, both userId and
        // hashedEmail are ''.
        builder.userId(member?.userId?.toString().orEmpty())
        builder.hashedEmail(member?.email?.let { it.sha256() }.orEmpty())
        builder.userProfile(currentUserProfile)
        builder.addParam("ea-appinstalled", getInstallFlag())
        // The uid-lookup parameter is added only when getUidLookup returns '1', so it is absent
        // whenever the flag is '0'.
        if (getUidLookup() == "1") {
            builder.addParam("ea-uid-lookup", getUidLookup())
        }
        builder.addParam("pmcat", "-")
        // The stored install referrer is sent once and then blanked, so only the first page event
        // after it is saved carries it.
        val referrer = AppPreferences.getString("ea-android-referrer", "")
        if (referrer.isNotBlank()) {
            builder.addParam("ea-android-referrer", referrer)
            AppPreferences.edit { putString("ea-android-referrer", "") }
        }

        ChatWidgetHelper.getInstance().send(builder.build())
    }

    /**
     * Trace le début du passage de commande.
     */
    fun trackInitCheckout(context: Context) {
        Timber.d("=====> trackInitCheckout")
        // begin_checkout carries only what logFirebaseEvent adds. AppsFlyer receives null params
        // when there is no profile.
        trackSimpleEvent("begin_checkout")

        val params = hashMapOf<String, Any>().apply {
            currentUserProfile?.takeIf { it.isNotBlank() }?.let { put("user_profile", it) }
        }
        AppsFlyerLib.getInstance().logEvent(context, "af_initiated_checkout", if (params.isEmpty()) null else params)
    }

    /**
     * Trace l'événement lead.
     */
    fun trackLead(
        leadType: LeadType,
        member: Member?,
        leadReference: String,
        product: Product? = null,
        quantity: Int = 1
    ) {
        // Reads the page stored by saveCurrentPathForAnalytics; the result is '/' when none was
        // saved for this lead type.
        val pagePath = getLeadPage(leadType)
        val leadLabel = getLeadLabel(leadType)

        // The AppsFlyer estimate_confirmed event needs a non-blank reference and an App instance,
        // and it is sent before the isTrackingEnabled check. The label serves as both quote_type
        // and quote_name, and it is empty for ANY.
        if (leadReference.isNotBlank()) {
            App.instance?.let {
                AppsFlyerLib.getInstance().logEvent(
                    it,
                    "estimate_confirmed",
                    hashMapOf<String, Any>(
                        "quote_id" to leadReference,
                        "quote_type" to leadLabel,
                        "quote_name" to leadLabel
                    ).apply {
                        // page_path is omitted only when the stored page is blank.
                        if (pagePath.isNotBlank()) {
                            put("page_path", pagePath)
                        }
                    }
                )
            }
        }

        if (!isTrackingEnabled()) return
        Timber.d("=====> trackLead leadType=$leadType leadReference=$leadReference")
        val builder = LeadEventBuilder(pagePath, leadReference)
        builder.userId(member?.userId?.toString().orEmpty())
        builder.hashedEmail(member?.email?.let { it.sha256() }.orEmpty())
        builder.userProfile(currentUserProfile)
        builder.addParam("ea-appinstalled", getInstallFlag())
        if (getUidLookup() == "1") {
            builder.addParam("ea-uid-lookup", getUidLookup())
        }
        builder.addParam("pmcat", "-")
        builder.leadLabel(leadLabel)

        // Only a CART lead with a product carries an item. Its price is packPrice passed through
        // PriceFormatter.round(…, 2), with the given quantity (default 1).
        if (leadType == LeadType.CART && product != null) {
            val item = ProductItemBuilder(product.id)
                .productName(sanitize(product.name))
                .build()
            builder.addItem(
                item,
                PriceFormatter.round(product.packPrice, 2).toDouble(),
                quantity
            )
        }
        ChatWidgetHelper.getInstance().send(builder.build())
    }

    /**
     * Shorthand for events that carry no id, such as LOGIN and REGISTER.
     */
    private fun recordEventType(type: EventType) = recordEvent(type, null)

    private fun buildPurchaseParams(
        order: Order,
        member: Member?,
        pagePath: String?
    ): HashMap<String, Any?> {
        // The same amount feeds both af_revenue and af_price.
        val amount = PriceFormatter.round(order.amount, 2).toDouble()
        val quantity = order.products.sumOf { it.quantityBought }
        return hashMapOf<String, Any?>().apply {
            put("af_revenue", amount)
            put("af_price", amount)
            put("af_content_type", "order")
            put("af_content_id", order.id.toString())
            put("af_order_id", order.id.toString())
            put("af_currency", "EUR")
            // af_quantity is sent as a double; for example, 4 items become 4.0.
            put("af_quantity", quantity.toDouble())

            // Each order line becomes an object with af_content_id, af_price and af_quantity. The
            // array is sent as one JSON string under 'product', and left out entirely for an order
            // with no products.
            val productsJson = JSONArray().apply {
                order.products.forEach { product ->
                    put(JSONObject().apply {
                        put("af_content_id", product.id)
                        put("af_price", PriceFormatter.round(product.amount, 2).toDouble())
                        put("af_quantity", product.quantityBought)
                    })
                }
            }
            if (productsJson.length() > 0) {
                put("product", productsJson.toString())
            }
            // Example: source ' APP ' gives 'app'; a blank source gives 'normal'.
            put("order_type", order.source.trim().lowercase(Locale.ROOT).ifBlank { "normal" })
            put("order_status", normalizeOrderStatus(order.status))

            // Set to 1 only when a member is given and has zero orders; no member gives 0.
            put("new_customer", if (member?.nbOrders == 0) 1 else 0)
            // page_path and user_profile are put even when null, which this map type allows.
            put("page_path", pagePath)
            put("user_profile", currentUserProfile)
        }
    }

    /**
     * Counts engagement for enrolled, logged-in users and fires three one-shot milestones.
     * REGISTER resets everything and enrolls the user; LOGIN unenrolls them. While unenrolled, a
     * call only persists the flags; a logged-out user stops before saving. Each id counts once per
     * list, and the three thresholds are checked after every counted event.
     */
    private fun recordEvent(type: EventType, id: String?) {
        if (type == EventType.REGISTER) {
            resetState()
            isEnrolled = true
        }
        if (type == EventType.LOGIN) {
            isEnrolled = false
        }

        // When not enrolled, nothing is counted but the flags are still written; after a LOGIN
        // this is what stores isEnrolled = false.
        if (!isEnrolled) {
            saveFlags()
            return
        }
        if (!MemberRepository.isLoggedIn) return

        when (type) {
            EventType.PRODUCT_VIEW -> {
                // An event with no id, or with an id already counted, returns before the threshold
                // checks and before saveFlags.
                val viewProductId = id ?: return
                if (viewProductId in viewedProductIds) return
                viewedProductIds.add(viewProductId)
            }

            EventType.ADD_TO_CART -> {
                val addProductId = id ?: return
                if (addProductId in addToCartProductIds) return
                addToCartProductIds.add(addProductId)
            }

            EventType.CATEGORY_VIEW -> {
                val categoryViewId = id ?: return
                if (categoryViewId in viewedCategoryIds) return
                viewedCategoryIds.add(categoryViewId)
            }

            else -> {}
        }

        // Example: after distinct adds a, b, c, d and e, the fifth add brings the size to 5 and
        // fires five_added_products once; a sixth add changes nothing because addToCartSent is
        // true.
        if (addToCartProductIds.size >= 5 && !addToCartSent) {
            trackSimpleEvent("five_added_products")
            addToCartSent = true
        }
        // Both counts must hold at once: 5 distinct viewed products and 2 distinct added products.
        // The event can fire on a view or on an add, whichever completes the pair.
        if (viewedProductIds.size >= 5 && addToCartProductIds.size >= 2 && !productViewsSent) {
            trackSimpleEvent("five_product_pages_two_added_products")
            productViewsSent = true
        }
        // Three distinct top-level categories; only trackCategoryClicked feeds this list.
        if (viewedCategoryIds.size >= 3 && !categoryViewsSent) {
            trackSimpleEvent("three_visited_categories")
            categoryViewsSent = true
        }

        saveFlags()
    }

    /**
     * With a null category the map stays empty; otherwise af_content_list holds the category id.
     */
    private fun buildCategoryParams(category: Category?): HashMap<String, Any?> {
        val params = hashMapOf<String, Any?>()
        if (category != null) {
            params["af_content_type"] = "category"
            params["af_content_list"] = category.id
        }
        return params
    }

    /**
     * cart page (requires login).
     */
    fun trackPageCart(member: Member) {
        if (!isTrackingEnabled()) return
        val cart = CartRepository.items
        // An empty cart sends nothing. member is non-null here, so the id and hashed email come
        // straight from it, without the empty-string fallbacks used elsewhere.
        if (cart.isEmpty()) return
        Timber.d("=====> trackPageCart")
        val builder = CartPageEventBuilder("/panier")
        builder.userId(member.userId.toString())
        builder.hashedEmail(member.email.sha256())
        builder.userProfile(currentUserProfile)
        builder.addParam("ea-appinstalled", getInstallFlag())
        if (getUidLookup() == "1") {
            builder.addParam("ea-uid-lookup", getUidLookup())
        }
        builder.addParam("pmcat", "-")
        builder.setAnonymous(false)

        for (cartItem in cart.values) {
            // The item id is the cart item's own id, not product.id as in the other builders. A
            // missing product gives a null name and a price of 0.0.
            val item = ProductItemBuilder(cartItem.id)
                .productName(cartItem.product?.name?.let { sanitize(it) })
                .build()
            val price = cartItem.product?.packPrice?.let { PriceFormatter.round(it, 2).toDouble() } ?: 0.0
            builder.addItem(item, price, cartItem.localQuantity)
        }
        ChatWidgetHelper.getInstance().send(builder.build())
    }

    /**
     * Shared AppsFlyer parameters for a single product, used by trackAddToCart and
     * trackPageProduct; a blank page path or profile is left out.
     */
    private fun buildProductParams(
        product: Product,
        pagePath: String?,
        userProfile: String?
    ): HashMap<String, Any?> {

        return hashMapOf<String, Any?>().apply {
            put("af_content_type", "product")
            put("af_content_id", product.id)
            put("af_price", PriceFormatter.round(product.packPrice, 2).toDouble())
            put("af_currency", "EUR")
            put("product_name", product.name)
            pagePath?.takeIf { it.isNotBlank() }?.let { put("page_path", it) }
            userProfile?.takeIf { it.isNotBlank() }?.let { put("user_profile", it) }
        }
    }

    /**
     * Sends a category list view. AppsFlyer af_list_view and, for a non-null category, Firebase
     * view_item_list go out regardless of the tracking switch. The ChatWidgetHelper list event
     * follows only for a non-empty product list.
     */
    fun trackPageCategory(
        context: Context,
        category: Category?,
        member: Member?,
        products: List<Product>
    ) {
        Timber.d("=====> trackPageCategory")

        // AppsFlyer KPI Event
        val params = buildCategoryParams(category)
        currentUserProfile?.takeIf { it.isNotBlank() }?.let { params["user_profile"] = it }
        AppsFlyerLib.getInstance().logEvent(context, "af_list_view", params)

        // Firebase paritaire
        category?.let {
            val bundle = Bundle().apply {
                putString("item_id", it.id)
                putString("item_name", it.name)
            }
            logFirebaseEvent("view_item_list", bundle)
        }

        if (!isTrackingEnabled()) return
        if (products.isEmpty()) return

        // The path is built from CategoryRepository's current category, not from the category
        // argument, so the two can differ.
        val path = resolveCurrentPage(LeadType.ANY, context, null, null)
        Timber.d("====> getCurrentPage path=$path")
        val builder = ProductListEventBuilder(path)
        builder.userId(member?.userId?.toString().orEmpty())
        builder.hashedEmail(member?.email?.let { it.sha256() }.orEmpty())
        builder.userProfile(currentUserProfile)
        builder.addParam("ea-appinstalled", getInstallFlag())
        if (getUidLookup() == "1") {
            builder.addParam("ea-uid-lookup", getUidLookup())
        }
        builder.addParam("pmcat", "-")
        for (product in products) {
            val item = ProductItemBuilder(product.id)
                .productName(sanitize(product.name))
                .build()
            builder.addItem(item)
        }
        ChatWidgetHelper.getInstance().send(builder.build())
    }

    /**
     * Returns null when App.instance or its analytics object is null; logFirebaseEvent then drops
     * the event.
     */
    fun getFirebaseAnalytics(): FirebaseAnalytics? {
        return App.instance?.getAnalytics()
    }

    fun trackPageOrderConfirmation(
        member: Member,
        order: Order,
        promoCode: String?
    ) {
        // Sends the order-confirmation page event with totals and one item per order line. The
        // status is always 'PENDING' here, unlike the normalized order_status in
        // buildPurchaseParams.
        if (!isTrackingEnabled()) return
        Timber.d("=====> trackPageOrderConfirmation")
        val builder = OrderConfirmationEventBuilder("/commande/confirmation", order.id.toString())
        builder.userId(member.userId.toString())
        builder.hashedEmail(member.email.sha256())
        builder.userProfile(currentUserProfile)
        builder.addParam("ea-appinstalled", getInstallFlag())
        if (getUidLookup() == "1") {
            builder.addParam("ea-uid-lookup", getUidLookup())
        }
        builder.addParam("pmcat", "-")
        builder.total(PriceFormatter.round(order.amount, 2).toDouble())
        builder.currency("EUR")
        // A blank source gives 'order' here, whereas buildPurchaseParams gives 'normal' for the
        // same case and also lowercases.
        builder.orderType(order.source.ifBlank { "order" })
        // Sent as the strings '1' or '0', unlike the integer new_customer in buildPurchaseParams.
        builder.addParam("newcustomer", if (member.nbOrders == 0) "1" else "0")
        builder.addParam("status", "PENDING")
        if (!promoCode.isNullOrBlank()) {
            builder.addParam("codepromo", promoCode)
        }

        for (product in order.products) {
            val item = ProductItemBuilder(product.id)
                .productName(sanitize(product.name))
                .build()
            builder.addItem(item, PriceFormatter.round(product.amount, 2).toDouble(), product.quantityBought)
        }
        ChatWidgetHelper.getInstance().send(builder.build())
    }

    private fun resolveCurrentPage(
        leadType: LeadType,
        context: Context,
        product: Product?,
        pagePath: String?
    ): String {
        // Maps the screen currently shown to a tracking path. For PAYMENT and SHIPPING it only
        // tells the cart apart from their profile screen. For every other type it checks page
        // kinds in a fixed order, and the first match wins.
        Timber.d("===> getCurrentPage leadType=$leadType")
        // Read for every lead type, although only the category branch uses it.
        val category = CategoryRepository.getCurrentCategory()
        return when (leadType) {
            LeadType.PAYMENT -> {
                if (PageTypeChecker.isCartPage()) "/panier" else "/profil/moyens-de-paiements"
            }

            LeadType.SHIPPING -> {
                if (PageTypeChecker.isCartPage()) "/panier" else "/profil/adresses"
            }

            else -> {
                // Order matters: a cart page wins over a search or product page. Example: on a
                // product page with product id '42', the path is '/produit/42/' followed by the
                // sanitized name. Without a product that check fails and later ones are tried,
                // ending at '/'.
                when {
                    PageTypeChecker.isCartPage() -> "/panier"
                    PageTypeChecker.isSearchPage() -> "/search"
                    PageTypeChecker.isProductPage() && product != null -> "/produit/${product.id}/${sanitize(product.name)}"
                    PageTypeChecker.isCategoryPage() && category != null -> "/categorie/${category.id}/${category.slugify()}"
                    // A custom page yields the caller's pagePath as is, without sanitizing.
                    PageTypeChecker.isCustomPage() && pagePath != null -> pagePath
                    else -> "/"
                }
            }
        }
    }

    fun trackPageProduct(context: Context, member: Member?, product: Product) {

        // The path is resolved once and reused for AppsFlyer and the list event. AppsFlyer
        // af_content_view and Firebase view_item_list are sent before the tracking switch is
        // checked.
        val path = resolveCurrentPage(LeadType.ANY, context, product, null)

        val params = buildProductParams(product, path, currentUserProfile)

        AppsFlyerLib.getInstance().logEvent(context, "af_content_view", params)

        val bundle = Bundle().apply {
            putString("item_id", product.id)
            putString("item_name", product.name)
        }
        logFirebaseEvent("view_item_list", bundle)

        if (!isTrackingEnabled()) return
        Timber.d("=====> trackPageProduct")
        Timber.d("====> getCurrentPage path=$path")
        val builder = ProductListEventBuilder(path)
        builder.userId(member?.userId?.toString().orEmpty())
        builder.hashedEmail(member?.email?.let { it.sha256() }.orEmpty())
        builder.userProfile(currentUserProfile)
        builder.addParam("ea-appinstalled", getInstallFlag())
        if (getUidLookup() == "1") {
            builder.addParam("ea-uid-lookup", getUidLookup())
        }
        builder.addParam("pmcat", "-")
        val item = ProductItemBuilder(product.id)
            .productName(sanitize(product.name))
            .build()
        builder.addItem(item)
        ChatWidgetHelper.getInstance().send(builder.build())
    }

    /* ========================================================================
        FLAGS & PARAMS
    ======================================================================== */

    fun getInstallFlag(): String {
        // Returns the value computed earlier in this process, so later changes to the first-launch
        // state are not picked up.
        installFlag?.let { return it }

        // 1) Clé unique par installation
        val value = if (AppState.isFirstAppLaunch()) "0" else "1"

        // flag en mémoire
        installFlag = value

        // Computes '0' on the first launch and '1' otherwise, then stores it under
        // ea-appinstalled. This getter does not read the stored value back; it relies on
        // installFlag and AppState.isFirstAppLaunch.
        AppPreferences.edit {
            putString("ea-appinstalled", installFlag)
        }
        return value
    }

    /**
     * First call decides the value for the process. "1" is returned only when the key was never
     * stored and this is the first app launch; "0" is then written, so every later launch gets
     * "0". Requires AppPreferences.preferences to be non-null on the first call, otherwise
     * uidLookupFlag stays null and the !! throws.
     */
    fun getUidLookup(): String {
        uidLookupFlag?.let { return it }

        // clé unique par installation
        AppPreferences.preferences?.let {
            if (it.contains("ea-uid-lookup"))
                uidLookupFlag = "0"
            else {
                uidLookupFlag = if (AppState.isFirstAppLaunch()) "1" else "0"
                AppPreferences.edit { putString("ea-uid-lookup", "0") }
            }
        }
        return uidLookupFlag!!
    }

    /**
     * Maps a lead type to the label sent as leadLabel and as quote_type; ANY maps to an empty
     * string.
     */
    fun getLeadLabel(leadType: LeadType): String {
        return when (leadType) {
            LeadType.REGISTER -> "inscription"
            LeadType.PAYMENT -> "paiement"
            LeadType.SHIPPING -> "livraison"
            LeadType.SUPPORT -> "support"
            LeadType.CART -> "panier"
            LeadType.ANY -> ""
        }
    }

    fun getLeadPage(leadType: LeadType): String {
        Timber.d("====> getLeadPage leadType=$leadType")
        // getOrDefault gives '/' when no page was saved, and toString turns the stored value into
        // the path string.
        val page = AppState.itemsById.getOrDefault(leadType, "/").toString()
        Timber.d("====> getLeadPage page=$page")
        return page
    }

    /**
     * Build the lead reference for the given lead type.
     */
    fun buildLeadKey(leadType: LeadType, member: Member?, pagePath: String? = null): String {
        // Builds the lead reference for each type. REGISTER, PAYMENT and SHIPPING keys are md5
        // hashes, so the same member and page give the same key. SUPPORT and CART keys use a
        // random UUID and differ on every call.
        return when (leadType) {
            // With no member, the key is 'register-' followed by nothing.
            LeadType.REGISTER -> "register-${member?.let { it.userId.toString().md5() } ?: ""}"
            // The hashed text is '<userId>-<pagePath>'. A null member gives an empty id, and a
            // null pagePath is templated as 'null': for example, userId 7 with no path hashes the
            // text '7-null'.
            LeadType.PAYMENT -> "paiement:${"${member?.userId ?: ""}-$pagePath".md5()}"
            LeadType.SHIPPING -> "livraison:${"${member?.userId ?: ""}-$pagePath".md5()}"
            LeadType.SUPPORT -> "support:${UUID.randomUUID()}"
            LeadType.CART -> "panier:${UUID.randomUUID()}"
            // ANY yields an empty reference, which makes trackLead skip its AppsFlyer event.
            LeadType.ANY -> ""
        }
    }

    /* ========================================================================
        APPSFLYER
    ======================================================================== */

    fun initAppsFlyer(context: Context) {
        Timber.d("====> initAppsFlyer")

        // The listener copies attribution details into AppsFlyer additional data. af_status is
        // copied whenever present, and campaign and media_source only for 'Non-organic' installs
        // that carry both keys. Failures are only logged.
        val callback = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>) {
                Timber.d("=====> onConversionDataSuccess conversionData=$conversionData")
                for (key in conversionData.keys) {
                    Timber.d("=====> attribute: $key = ${conversionData[key].toString()}")
                }
                if (conversionData.isNotEmpty()) {
                    val additionalData = hashMapOf<String, Any?>()
                    if (conversionData.containsKey("af_status")) {
                        // The cast is needed because this map's values are typed Any.
                        val data = conversionData["af_status"] as String?
                        additionalData["af_status"] = data
                        if (data == "Non-organic") {
                            if (conversionData.containsKey("campaign") && conversionData.containsKey("media_source")) {
                                additionalData["campaign"] = conversionData["campaign"]
                                additionalData["media_source"] = conversionData["media_source"]
                            }
                        }
                        AppsFlyerLib.getInstance().setAdditionalData(additionalData)
                    }
                }
            }

            override fun onConversionDataFail(errorMessage: String) {
                Timber.d("====> onConversionDataFail error=$errorMessage")
            }

            override fun onAppOpenAttribution(conversionData: MutableMap<String, String>) {
                Timber.d("=====> onAppOpenAttribution conversionData=$conversionData")
                for (key in conversionData.keys) {
                    Timber.d("=====> attribute: $key = ${conversionData[key].toString()}")
                }
                if (conversionData.isNotEmpty()) {
                    val additionalData = hashMapOf<String, Any?>()
                    if (conversionData.containsKey("af_status")) {
                        // The app-open map is String-typed, so no cast is needed; otherwise the
                        // handling matches onConversionDataSuccess.
                        val data = conversionData["af_status"]
                        additionalData["af_status"] = data
                        if (data == "Non-organic") {
                            if (conversionData.containsKey("campaign") && conversionData.containsKey("media_source")) {
                                additionalData["campaign"] = conversionData["campaign"]
                                additionalData["media_source"] = conversionData["media_source"]
                            }
                        }
                        AppsFlyerLib.getInstance().setAdditionalData(additionalData)
                    }
                }
            }

            override fun onAttributionFailure(errorMessage: String) {
                Timber.d("====> onAttributionFailure error=$errorMessage")
            }
        }

        val appsFlyerKey = ConfigRepository.appsFlyerApiKey
        // Without an API key from ConfigRepository, the SDK is neither initialized nor started.
        if (appsFlyerKey != null) {
            AppsFlyerLib.getInstance().init(appsFlyerKey, callback, context)
            // Collection of IMEI, Android ID and OAID is switched off before start, while
            // advertising identifiers stay enabled.
            AppsFlyerLib.getInstance().setCollectIMEI(false)
            AppsFlyerLib.getInstance().setCollectAndroidID(false)
            AppsFlyerLib.getInstance().setCollectOaid(false)
            AppsFlyerLib.getInstance().setDisableAdvertisingIdentifiers(false)

            val additionalData = hashMapOf<String, Any>(
                "version" to "6.5.41",
                "version_code" to 711,
            )

            AppsFlyerLib.getInstance().setAdditionalData(additionalData)
            App.instance?.let {
                // Debug builds stop here, so AppsFlyer is initialized but not started;
                // updateConsent still starts it.
                if (it.debugBuild) {
                    return
                }
            }
            AppsFlyerLib.getInstance().start(context)
        }
    }

    /* ========================================================================
        INITIALISATION
    ======================================================================== */


    fun loadState(context: Context) {
        // Restores the four milestone flags, each false when absent. The id lists and the launch
        // guard are not restored. Call this before any event reaches saveFlags, or the stored
        // flags are overwritten with false.
        isEnrolled = AppPreferences.getBoolean("isEnrolledFromApp", false)
        productViewsSent = AppPreferences.getBoolean("isNbProductsViewsEventSent", false)
        categoryViewsSent = AppPreferences.getBoolean("isNbCategoriesViewsEventSent", false)
        addToCartSent = AppPreferences.getBoolean("isNbAddToCartEventSent", false)
    }

    fun isTrackingEnabled(): Boolean {
        // Because this returns true, every isTrackingEnabled guard in this object lets the call
        // through.
        return true
    }

    fun logFirebaseEvent(event: String, param: Bundle) {
        val firebase = getFirebaseAnalytics()
        if (firebase != null) {
            // The passed Bundle is changed in place: app_uuid and, for a logged-in member, user_id
            // are added, replacing any keys with the same names. With no Firebase instance the
            // event is dropped silently.
            param.putString("app_uuid", IdUtils.getUuid())
            MemberRepository.currentMember?.let { param.putString("user_id", it.userId.toString()) }
            firebase.logEvent(event, param)
        }
    }

    /**
     * Firebase-only event; AppsFlyer is not called.
     */
    fun trackSimpleEvent(event: String, bundle: Bundle = Bundle()) {
        logFirebaseEvent(event, bundle)
    }

    // The payment screens' names for the calls above.
    fun trackPage(pageType: LeadType, context: Context) = saveCurrentPathForAnalytics(pageType, context)
    /**
     * Calls saveCurrentPathForAnalytics with no product or path, so custom pages resolve to '/'
     * and product pages fall through to the later checks.
     */
    fun trackScreen(pageType: LeadType, context: Context) = saveCurrentPathForAnalytics(pageType, context)
    /**
     * The reference is passed as pagePath to buildLeadKey, so it feeds the md5 for PAYMENT and
     * SHIPPING and is ignored for the other types.
     */
    fun buildPageParams(pageType: LeadType, member: Member?, reference: String): String = buildLeadKey(pageType, member, reference)
    fun buildEventParams(pageType: LeadType, member: Member?, reference: String): String = buildLeadKey(pageType, member, reference)
    /**
     * Uses the trackLead defaults: no product and a quantity of 1, so a CART lead sent this way
     * carries no item.
     */
    fun trackPageEvent(pageType: LeadType, member: Member?, leadReference: String) = trackLead(pageType, member, leadReference)
    fun logEvent(pageType: LeadType, member: Member?, leadReference: String) = trackLead(pageType, member, leadReference)
    fun trackPaymentMethodAdded() = trackPaymentInfoAdded()
}
