/*
 * Switches the user's delivery address and reports the outcome through selectionResult as true or
 * false. When the member is connected, a B2C address is first saved on the server, or a B2B
 * address first joins its canteen; the address is then stored locally and selectAddressSuspend
 * checks delivery slots, refreshes the member, config and categories, and can empty the cart.
 * Otherwise the address is stored locally first and the same checks run inline, without the member
 * refresh. selectionInProgress keeps a second selection from starting while one runs, and
 * searchAddresses cancels any older search before starting a new one.
 */
package app.addressselection

import android.app.Application
import androidx.lifecycle.viewModelScope
import api.ApiResult
import cart.CartRepository
import cart.CheckoutStorage
import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.data.repositories.MemberAddressRepository
import com.renravia.labellevie.data.repositories.CanteenRepository
import com.renravia.labellevie.data.repositories.CategoriesRepository
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.data.repositories.ExtraCategoryRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.domain.entities.Address
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import monitoring.BaseViewModel
import timber.log.Timber

class AddressSelectionViewModel(application: Application) : BaseViewModel(application) {

    private val addressRepository = AddressRepository(viewModelScope)
    private val memberAddressRepository = MemberAddressRepository()
    private val configRepository = ConfigRepository()
    // Expose the operations flow from repository
    val addressesFlow = addressRepository.operationsFlow
    /**
     * Null until a selection finishes, then true on success and false on failure or on the
     * same-canteen no-op. Because a StateFlow skips a value equal to the current one, two false
     * results in a row reach collectors only once unless the value is reset in between.
     */
    val selectionResult = MutableStateFlow<Boolean?>(null)
    private val _banners = MutableStateFlow<ApiResult?>(null)
    private val banners = _banners.asStateFlow()
    private val _categories = MutableStateFlow<ApiResult?>(null)
    private val categories = _categories.asStateFlow()
    /**
     * Set in selectAddress before any work starts and cleared on every early return there and in
     * the coroutine's finally block, so a call made during a running selection is dropped.
     */
    private var selectionInProgress = false
    /** The search under way; a newer search cancels it, so its answer cannot replace the newer one. */
    private var searchJob: Job? = null

    init {
        Timber.d("=====> AddressSelectionViewModel init hashCode=${this.hashCode()}")
    }

    /**
     * Starts its own coroutine in viewModelScope, so selectAddress does not wait for it and
     * cancelling the selection coroutine does not stop it. Only a complete result is logged, with
     * its error or its data.
     */
    private fun fetchBanners() {
        Timber.d("=====> CategoryViewModel fetchBanners hashCode=${this.hashCode()}")
        viewModelScope.launch {
            ConfigRepository().fetchBanners(forceRefetch = false).filterIsInstance<ApiResult>().collect { result ->
                Timber.d("=====> CategoryViewModel COLLECT fetchBanners")
                if (result.isComplete) {
                    Timber.d("=====> CategoryViewModel COLLECT isComplete fetchBanners")
                    if (result.error != null) {
                        Timber.d("=====> error ${result.error}")
                    } else {
                        Timber.d("=====> banners ${result.data}")
                    }
                }
            }
        }
    }

    /**
     * The connected path's second half, called after the server save or canteen join has succeeded
     * and the address is stored locally. Each step must succeed before the next one runs; the
     * first failure records an exception to Crashlytics, sets selectionResult to false and stops.
     */
    private suspend fun selectAddressSuspend(address: Address, needsToEmptyCart: Boolean) {
        Timber.d("====> onAddressSaved needsToEmptyCart=$needsToEmptyCart address=$address")
        val canteenRepository = CanteenRepository()
        // A B2C address uses its hash and a B2B address uses canteenId, with null becoming "". For
        // example, a B2B address with no canteenId gives "", and the method ends at once with
        // false.
        val canteenId = if(address.isB2CAddress) address.hash else address.canteenId ?: ""
        if(canteenId.isNullOrEmpty()){
            Timber.d("====> onAddressSaved canteenId is null")
            selectionResult.value = false
            return
        }
        // first takes the earliest emission that is either a success or final, so an early success
        // ends the wait before the flow completes.
        val result = canteenRepository.getB2BDeliverySlots(canteenId, address.isB2CAddress)
            .first { it.isSuccess || it.isComplete }
        Timber.d("====> onAddressSaved getB2BDeliverySlotsResult result=$result")
        if (!result.isSuccess) {
            Timber.w("====> onNewB2BAddressSelected: getB2BDeliverySlots failed result=$result")
            FirebaseCrashlytics.getInstance().recordException(
                IllegalStateException(
                    "FCO address selection failed: getB2BDeliverySlots failed (connected) (" +
                        "addressId=${address.id} type=${address.ecommerceDisplayType} canteenId=$canteenId)"
                )
            )
            selectionResult.value = false
            return
        }
        // forceRefresh is set so that currentMember, read below, reflects the member as the server
        // holds it after the address change.
        val fetchMemberResult = MemberRepository().fetchMember(forceRefresh = true)
            .first { it.isSuccess || it.isComplete }
        if (!fetchMemberResult.isSuccess) {
            if (!fetchMemberResult.isComplete) {
                // Ignore intermediate result (non complete)
                return
            }
            Timber.w("====> onNewB2BAddressSelected: fetch member failed result=$fetchMemberResult")
            FirebaseCrashlytics.getInstance().recordException(
                IllegalStateException(
                    "FCO address selection failed: fetchMember failed (" +
                        "addressId=${address.id} type=${address.ecommerceDisplayType})"
                )
            )
            selectionResult.value = false
            return
        }
        Timber.d("====> onNewB2BAddressSelected: fetch member success")
        // Copies the operation from the member's default shipping address onto the local address
        // only when both exist and belong to the same canteen; otherwise the local address keeps
        // what it had.
        val memberAddress = MemberRepository.currentMember?.defaultShippingAddress
        val memberOperation = memberAddress?.operation
        Timber.d("====> onNewB2BAddressSelected: memberAddress operation=${memberOperation != null}")
        if (memberOperation != null) {
            val currentAddress = AddressRepository.readLocalAddress()
            if (currentAddress != null && currentAddress.isSameCanteen(memberAddress)) {
                Timber.d("====> onNewB2BAddressSelected: updating local address with operation from member")
                currentAddress.operation = memberOperation
                AddressRepository.saveLocally(currentAddress)
            }
        }
        // The three caches are cleared before fetchCategories runs. Unlike the calls above, this
        // fetch waits for a final result, because a success that is not yet final does not satisfy
        // first { it.isComplete }.
        configRepository.refreshBootstrapConfig()
        CategoryRepository.CategoryCache.clearCache()
        ExtraCategoryRepository.clear()
        CategoryRepository.CategoryCache.clearCurrentCategory()
        val categoriesCacheFetchResult = CategoryRepository().fetchCategories()
            .first { it.isComplete }
        if (!categoriesCacheFetchResult.isSuccess) {
            Timber.w("====> onNewB2BAddressSelected: fetch categories failed result=$categoriesCacheFetchResult")
            FirebaseCrashlytics.getInstance().recordException(
                IllegalStateException(
                    "FCO address selection failed: fetchCategories failed (connected) (" +
                        "addressId=${address.id} type=${address.ecommerceDisplayType})"
                )
            )
            selectionResult.value = false
            return
        }
        Timber.d("====> onNewB2BAddressSelected: fetch categories success")
        // Without a cart to empty, selection ends here with true.
        if (!needsToEmptyCart) {
            selectionResult.value = true
            return
        }
        // The cart is emptied on the server first; the local cart and checkout data are cleared
        // only after that succeeds.
        val emptyCartResult = CategoriesRepository()
            .emptyCart()
            .first { it.isComplete }
        // A final result without success leaves the local cart untouched and reports false.
        if (emptyCartResult.isSuccess) {
            CartRepository.clear()
            CheckoutStorage.clear()
            Timber.d("====> onNewB2BAddressSelected: empty cart success")
            selectionResult.value = true
        } else {
            Timber.w("====> onNewB2BAddressSelected: empty cart failed result=$emptyCartResult")
            FirebaseCrashlytics.getInstance().recordException(
                IllegalStateException(
                    "FCO address selection failed: emptyCart failed (connected) (" +
                        "addressId=${address.id} type=${address.ecommerceDisplayType})"
                )
            )
            selectionResult.value = false
        }
    }

    /**
     * Writes the address to local storage through AddressRepository; both selection paths call it
     * before any delivery slot check.
     */
    private fun storeSelectedAddress(address: Address){
        AddressRepository.saveLocally(address)
    }

    /**
     * Entry point for choosing an address. Checks and early exits run at once on the calling
     * thread, and the network work runs in a viewModelScope coroutine. The outcome reaches the
     * caller only through selectionResult. needsToEmptyCart defaults to false, which leaves the
     * cart untouched.
     */
    fun selectAddress(address: Address, needsToEmptyCart: Boolean = false) {
        Timber.d("====> onNewB2BAddressSelected address=$address needsToEmptyCart=$needsToEmptyCart")
        if (selectionInProgress) {
            Timber.d("====> onNewB2BAddressSelected: selection in progress")
            return
        }
        selectionInProgress = true
        // Both comparisons use the address stored before this selection, read before anything new
        // is saved, so they describe the change from the old address to the new one.
        val previousAddress = AddressRepository.takeAddress()
        val isSameCanteen = previousAddress?.isSameCanteen(address) ?: false
        val isSameEcommerceDisplayType =  AddressRepository.takeAddress()?.isSameEcommerceDisplayType(address) ?: false
        val canteenUuid = address.canteenUuid
        // Same rule as in selectAddressSuspend: the hash for a B2C address, otherwise canteenId,
        // with null becoming "".
        val canteenId = if(address.isB2CAddress) address.hash else address.canteenId ?: ""
        Timber.d("====> onNewB2BAddressSelected canteenUuid=$canteenUuid canteenId=$canteenId")
        Timber.d("====> onNewB2BAddressSelected isSameEcommerceDisplayType=$isSameEcommerceDisplayType")
        // A B2B address needs canteenUuid to join its canteen below, so it fails here, before any
        // coroutine starts.
        if (address.isB2BAddress && canteenUuid.isNullOrEmpty()) {
            Timber.d("====> onNewB2BAddressSelected canteenUuid is null")
            FirebaseCrashlytics.getInstance().recordException(
                IllegalStateException(
                    "FCO address selection failed: missing canteenUuid (" +
                        "addressId=${address.id} type=${address.ecommerceDisplayType} canteenId=${address.canteenId})"
                )
            )
            selectionResult.value = false
            selectionInProgress = false
            return
        }
        // Choosing an address in the canteen already stored does no work. It reports false, the
        // same value a failure gives, and Crashlytics logs it as a no-op rather than as an
        // exception.
        if (isSameCanteen) {
            Timber.d("====> onNewB2BAddressSelected: same canteen")
            FirebaseCrashlytics.getInstance().log(
                "FCO address selection no-op: same canteen (" +
                    "addressId=${address.id} type=${address.ecommerceDisplayType} canteenId=${address.canteenId})"
            )
            selectionResult.value = false
            selectionInProgress = false
            return
        }
        // Every exit from this block, including return@launch, runs the finally block that clears
        // selectionInProgress.
        viewModelScope.launch {
            try {
                // Banners are fetched again only when the display type differs from the stored
                // address; with no stored address the comparison is false, so they are fetched.
                if (!isSameEcommerceDisplayType) {
                    Timber.d("====> onNewB2BAddressSelected: not same ecommerce display type, we need to re-fetch banners")
                    fetchBanners()
                }
                // When connected, the address is stored locally only after the server call
                // succeeds. When not connected, or for a kiosk, it is stored locally first and the
                // delivery slot check comes after.
                if (MemberRepository.isConnected()) {
                    Timber.d("====> onNewB2BAddressSelected: user is connected, saving address on the server")
                    // The server save must succeed before the address is stored locally; on
                    // failure nothing is stored locally and the result is false.
                    if(address.isB2CAddress){
                        Timber.d("====> onNewB2BAddressSelected: isB2CAddress")
                        val saveAddressResult = memberAddressRepository.saveB2CAddress(address)
                            .first { it.isSuccess || it.isComplete }
                        if (!saveAddressResult.isSuccess) {
                            Timber.w("====> onNewB2BAddressSelected: saveDefaultShippingAddress failed result=$saveAddressResult")
                            FirebaseCrashlytics.getInstance().recordException(
                                IllegalStateException(
                                    "FCO address selection failed: saveDefaultShippingAddress failed (" +
                                        "addressId=${address.id} type=${address.ecommerceDisplayType})"
                                )
                            )
                            selectionResult.value = false
                            return@launch
                        }
                        Timber.d("====> onNewB2BAddressSelected: saveDefaultShippingAddress success")
                        // Stores the address locally, saves its alternates, then hands off to
                        // selectAddressSuspend, which sets the final result.
                        storeSelectedAddress(address)
                        MemberRepository.saveAlternates(address.alternates)
                        selectAddressSuspend(address, needsToEmptyCart)
                        return@launch
                    }else if(address.isB2BAddress){
                        Timber.d("====> onNewB2BAddressSelected: join canteen")
                        // The !! holds because a B2B address with a null or empty canteenUuid
                        // already returned above.
                        val joinCanteenResult =
                            addressRepository.fetchOperation(canteenUuid!!)
                                .first { it.isSuccess || it.isComplete }
                        if (!joinCanteenResult.isSuccess) {
                            Timber.w("====> onNewB2BAddressSelected: join canteen failed result=$joinCanteenResult")
                            FirebaseCrashlytics.getInstance().recordException(
                                IllegalStateException(
                                    "FCO address selection failed: joinCanteen failed (" +
                                        "addressId=${address.id} canteenUuid=$canteenUuid " +
                                        "type=${address.ecommerceDisplayType})"
                                )
                            )
                            selectionResult.value = false
                            return@launch
                        }
                        Timber.d("====> onNewB2BAddressSelected: join canteen success")
                        storeSelectedAddress(address)
                        MemberRepository.saveAlternates(address.alternates)
                        selectAddressSuspend(address, needsToEmptyCart)
                        return@launch
                    }
                    // Connected with an address that is neither B2C nor B2B (a kiosk): nothing to
                    // save on the server, so it is stored locally as below
                } else {
                    Timber.d("====> onNewB2BAddressSelected: user is not connected, saving address locally in prefs, until the user connects")
                }
                // Reached when the member is not connected, or when connected with an address that
                // is neither B2C nor B2B. The address is stored before the slot check, so it stays
                // stored even if the check fails.
                storeSelectedAddress(address)

                // Unlike selectAddressSuspend, this path does not stop on an empty canteenId; it
                // passes "" to the slot request and lets that result decide.
                val result = CanteenRepository().getB2BDeliverySlots(canteenId ?: "", address.isB2CAddress)
                    .first { it.isSuccess || it.isComplete }
                if (!result.isSuccess) {
                    Timber.w("====> onNewB2BAddressSelected: getB2BDeliverySlots failed result=$result")
                    FirebaseCrashlytics.getInstance().recordException(
                        IllegalStateException(
                            "FCO address selection failed: getB2BDeliverySlots failed (disconnected) (" +
                                "addressId=${address.id} type=${address.ecommerceDisplayType} canteenId=$canteenId)"
                        )
                    )
                    selectionResult.value = false
                    return@launch
                }
                // Alternates are saved only after the slot check succeeds. After that come the
                // same cache resets and category fetch as on the connected path, but the member is
                // not refreshed.
                MemberRepository.saveAlternates(address.alternates)
                configRepository.refreshBootstrapConfig()
                CategoryRepository.CategoryCache.clearCache()
                ExtraCategoryRepository.clear()
                CategoryRepository.CategoryCache.clearCurrentCategory()
                val categoriesCacheFetchResult = CategoryRepository().fetchCategories()
                    .first { it.isComplete }
                if (!categoriesCacheFetchResult.isSuccess) {
                    Timber.w("====> onNewB2BAddressSelected: fetch categories failed result=$categoriesCacheFetchResult")
                    FirebaseCrashlytics.getInstance().recordException(
                        IllegalStateException(
                            "FCO address selection failed: fetchCategories failed (disconnected) (" +
                                "addressId=${address.id} type=${address.ecommerceDisplayType})"
                        )
                    )
                    selectionResult.value = false
                    return@launch
                }
                Timber.d("====> onNewB2BAddressSelected: fetch categories success")
                // Same ending as in selectAddressSuspend: true at once when the cart can stay,
                // otherwise true only if emptying it on the server succeeds.
                if (!needsToEmptyCart) {
                    selectionResult.value = true
                    return@launch
                }
                val emptyCartResult = CategoriesRepository()
                    .emptyCart()
                    .first { it.isComplete }
                if (emptyCartResult.isSuccess) {
                    CartRepository.clear()
                    CheckoutStorage.clear()
                    Timber.d("====> onNewB2BAddressSelected: empty cart success")
                    selectionResult.value = true
                } else {
                    Timber.w("====> onNewB2BAddressSelected: empty cart failed result=$emptyCartResult")
                    FirebaseCrashlytics.getInstance().recordException(
                        IllegalStateException(
                            "FCO address selection failed: emptyCart failed (disconnected) (" +
                                "addressId=${address.id} type=${address.ecommerceDisplayType})"
                        )
                    )
                    selectionResult.value = false
                }
            } catch (cancellation: CancellationException) {
                // Cancellation is rethrown so the coroutine ends as cancelled and the catch-all
                // below does not turn it into a false result; the finally block still clears the
                // flag.
                throw cancellation
            } catch (e: Throwable) {
                // Any other exception from the steps above ends the selection with false and is
                // recorded to Crashlytics.
                Timber.e(e, "====> onNewB2BAddressSelected failed unexpectedly")
                FirebaseCrashlytics.getInstance().recordException(e)
                selectionResult.value = false
            } finally {
                selectionInProgress = false
            }
        }
    }

    // Searches addresses with an optional type filter
    fun searchAddresses(query: String, type: AddressFilter?) {
        Timber.d("=====> Searching addresses for type: $type with query: $query")

        // Maps the filter to the type string for the repository: KIOSK gives "kiosk", B2B gives
        // "cantine,cafet", HOME gives "b2c", and any other value, including null, gives null.
        val typeFilter = when(type) {
            AddressFilter.KIOSK -> "kiosk"
            AddressFilter.B2B -> "cantine,cafet"
            AddressFilter.HOME -> "b2c"
            else -> null
        }

        // Cancelling the previous job before launching the next means that, when several searches
        // are typed quickly, only the last one keeps running.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            addressRepository.collectOperation(query, typeFilter)
        }
    }
}
