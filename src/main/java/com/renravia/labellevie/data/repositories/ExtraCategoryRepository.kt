/*
 * Loads the extra product categories of an address's marketing operation on a background
 * dispatcher and keeps them in a cache for a fixed time. fetchExtraCategories resolves the
 * address, rejects operations that cannot have extras, and then checks the cache by a key built
 * from address and operation fields. On a miss it selects the operation's catalogue in AppState
 * around the API call, maps and sorts the result, and stores it. The cache lives in the companion
 * object, so every instance shares it, and clear() empties it.
 */
package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.AppState
import com.renravia.labellevie.data.apis.renravia.entities.ApiMarketingOperation
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.domain.entities.Address
import com.renravia.labellevie.domain.entities.CatalogueExtra
import com.renravia.labellevie.domain.entities.Category
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import monitoring.ErrorReporter
import network.ApiClient
import network.AuthApi
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class ExtraCategoryRepository(
    private val renraviaApiInterface: AuthApi = ApiClient.authApi(),
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {

    /**
     * Returns the extra categories of the address's marketing operation, falling back to the
     * current address when none is given. Results are cached per address and operation.
     */
    suspend fun fetchExtraCategories(address: Address?): List<Category> = withContext(dispatcher) {
        Timber.d("====> ExtraCategoryRepository fetchExtraCategories address=$address")

        val effectiveAddress = address ?: AddressRepository.currentAddress

        if (effectiveAddress == null) return@withContext emptyList()

        val operation = effectiveAddress.operation

        Timber.d("====> ExtraCategoryRepository fetchExtraCategories effectiveAddress=%s hasOperation=%s", effectiveAddress, operation != null)

        if (operation == null) return@withContext emptyList()
        if (operation.endpoint == null) return@withContext emptyList()
        // Only these two operation types have extra categories. Any other type returns an empty
        // list without a network call or a cache entry.
        if (operation.type != "b2b_to_b2c" && operation.type != "livraison_b2c_to_fm") return@withContext emptyList()

        val cacheKey = buildCacheKey(effectiveAddress, operation)

        // An expired entry is removed during this lookup, so a stale key falls through to a fresh
        // fetch.
        val cachedCategories = getCategoriesIfNotExpired(cacheKey)
        if (cachedCategories != null) {
            Timber.d("====> ExtraCategoryRepository fetchExtraCategories CACHE cacheKey=%s", cacheKey)
            return@withContext cachedCategories
        }

        try {
            // The operation's catalogue is selected for this request, then cleared again.
            if (operation.apiKey != null) {
                AppState.setSelectedCatalogue(CatalogueExtra(operation.apiKey, ""))
            }
            // The inner finally resets the selected catalogue even when the request throws, before
            // the outer catches run. The catalogue is reset to null even when apiKey was null and
            // nothing was selected.
            val apiResponse = try {
                renraviaApiInterface.getExtraCategories(operation.endpoint)
            } finally {
                AppState.setSelectedCatalogue(null)
            }

            val categories = apiResponse.categories
                ?.map { category ->
                    val mapped = category.map(isExtra = true, apiMarketingOperation = operation)
                    // Each category takes the name of the first section whose categoryIds contain
                    // its id. sectionName stays null when sections is absent or nothing matches.
                    val section = apiResponse.sections?.firstOrNull { it.categoryIds?.contains(mapped.id) == true }
                    mapped.apply {
                        this.alternate = apiResponse.alternate
                        this.sectionName = section?.name
                    }
                }
                ?.sortedWith(CategoryComparator())
                ?: emptyList<Category>()

            // Only successful responses are cached, including an empty list when categories is
            // null. Failures are not cached, so the next call retries the request.
            put(cacheKey, categories)

            categories
        } catch (e: HttpException) {
            // HTTP errors are reported, while I/O errors only yield an empty list. Any other
            // exception propagates to the caller.
            ErrorReporter.report(e)
            emptyList<Category>()
        } catch (e: IOException) {
            emptyList<Category>()
        }
    }

    companion object {

        /**
         * The value is in milliseconds: 900_000 ms is 15 minutes, compared against
         * currentTimeMillis differences.
         */
        private const val CACHE_EXPIRATION = 900_000

        private val cache = ConcurrentHashMap<String, CacheEntry>()

        fun clear() {
            Timber.d("====> clearCache ExtraCategories")
            cache.clear()
        }

        private fun put(key: String, categories: List<Category>) {
            cache[key] = CacheEntry(System.currentTimeMillis(), categories)
        }

        private fun getCategoriesIfNotExpired(key: String): List<Category>? {
            val entry = cache[key] ?: return null
            Timber.d(
                "====> getExtraCategoriesIfNotExpired cacheKey=%s ageMs=%d CACHE_EXPIRATION=%d",
                key,
                System.currentTimeMillis() - entry.timestamp,
                CACHE_EXPIRATION,
            )
            // For example, an entry stored at time t is still returned at t+899_999. At t+900_000
            // it is removed and null is returned.
            return if (System.currentTimeMillis() - entry.timestamp < CACHE_EXPIRATION) {
                entry.categories
            } else {
                cache.remove(key)
                null
            }
        }

        /**
         * Builds a cache key from the address and marketing operation fields that affect the
         * extra categories.
         */
        fun buildCacheKey(address: Address, operation: ApiMarketingOperation): String =
            listOf(
                "addrId=${address.id}",
                "canteenId=${address.canteenId}",
                "canteenUuid=${address.canteenUuid}",
                "type=${address.ecommerceDisplayType}",
                "alt=${address.mainAlternate}",
                "opType=${operation.type}",
                "opEndpoint=${operation.endpoint}",
                "opApiKey=${operation.apiKey}",
            ).joinToString("|")

        /**
         * timestamp is the currentTimeMillis value at put time, and the age check measures from
         * it.
         */
        private data class CacheEntry(val timestamp: Long, val categories: List<Category>)
    }
}
