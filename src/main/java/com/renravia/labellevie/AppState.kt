package com.renravia.labellevie

import android.os.Build
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.domain.entities.Catalogue
import com.renravia.labellevie.domain.entities.CatalogueFull
import preferences.PreferencesProvider
import timber.log.Timber

/**
 * État global de l'application, partagé entre les écrans.
 */
object AppState {
    // Orders
    var itemCount: Int = 0
    var pendingCount: Int = 0
    var dataLoaded: Boolean = false

    // Search
    var searchQuery: String = ""

    // Items by ID
    val itemsById: MutableMap<Any, Any> = mutableMapOf()

    // Device
    val deviceToken: String = ""

    // Connection
    var online: Boolean = false
    var lastUserConnected: Boolean = false

    // Catalogue
    var catalogue: Catalogue = CatalogueFull()
    var selectedCatalogue: Catalogue? = null
    var refreshing: Boolean = false
    var dialogShown: Boolean = false

    // Member session
    var userConnected: Boolean = false
    var isConnected: Boolean
        get() = userConnected
        set(value) { userConnected = value }

    // Pending request
    var pendingRequest: Pair<*, *>? = null

    // Navigation state
    var scrollPosition: Int = -1
    var offset: Int = -1
    var retryCount: Int = -1
    var tabIndex: Int = -1

    // Échelle de police du système, lue une seule fois
    val fontScale: Float by lazy {
        // Falls back to 1.0 when no application context is available.
        App.appContext()?.resources?.configuration?.fontScale ?: 1.0f
    }

    // Bootstrap
    var firstLaunchTimestamp: Long? = null
    private var firstAppLaunch: Boolean? = null

    // Auth
    var userToken: String? = null
    var installId: String? = null

    /** A sub-category the next category page scrolls its grid to, once. */
    var pendingCategoryName: String? = null

    fun pendingCategoryName(): String? = pendingCategoryName

    // Checkout: the slot was picked on its screen; orders placed since the start.
    var hasSelectedHisShippingTime: Boolean = false
    var nbOrdersInSession: Int = 0

    // Set by a registration, cleared once the new member's first fetch has tracked it.
    var justRegistered: Boolean = false

    // Notifications — vrai par défaut avant Android 13.
    var legacyPermissionGranted: Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU

    // The call forms some callers use for the vars above.
    @JvmName("setSelectedCatalogueCall") fun setSelectedCatalogue(catalogue: Catalogue?) { selectedCatalogue = catalogue }
    fun isDialogShown(): Boolean = dialogShown
    @JvmName("setDialogShownCall") fun setDialogShown(shown: Boolean) { dialogShown = shown }

    /**
     * Connection, session, catalogue, token and navigation fields keep their values.
     */
    fun reset() {
        itemCount = 0
        pendingCount = 0
        dataLoaded = false
        searchQuery = ""
        itemsById.clear()
        online = false
        refreshing = false
        dialogShown = false
    }

    /** Compare l’état connecté avec le dernier appel ; met à jour [lastUserConnected] (lecture + écriture). */
    fun hasConnectionChanged(): Boolean {
        val now = MemberRepository.isConnected()
        // lastUserConnected starts false, so a first call made while connected reports a change.
        val changed = now != lastUserConnected
        lastUserConnected = now
        Timber.d("=====> hasUserConnectionStateChangedSinceLastCheck = $changed")
        return changed
    }

    fun isFirstAppLaunch(): Boolean {
        // The first computed answer is cached for the life of the process, so later changes to the
        // preference or the timestamp are not seen.
        firstAppLaunch?.let {
            return it
        }

        val sharedPreferences = PreferencesProvider.sharedPreferences()

        // Only the presence of the key matters, not its value. With no preferences this falls
        // through to the timestamp check.
        if (sharedPreferences?.contains("ea-appinstalled") == true) {
            firstAppLaunch = false
            return false
        }

        val currentTimestamp = System.currentTimeMillis()
        if (firstLaunchTimestamp == null) {
            // Le timestamp n'a pas encore été enregistré
            firstAppLaunch = true
        } else {
            // 172_800_000 ms is 48 hours, so a launch up to 48 h after firstLaunchTimestamp still
            // counts as the first: 47 h later gives true, 49 h gives false.
            firstAppLaunch = currentTimestamp - firstLaunchTimestamp!! <= 172_800_000
        }

        Timber.d("====> _isFirstAppLaunch = $firstAppLaunch")
        return firstAppLaunch!!
    }
}
