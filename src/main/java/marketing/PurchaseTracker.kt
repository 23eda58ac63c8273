/*
 * Keeps a running count of paid orders in PreferenceStore, stored as a string under one key.
 */
package marketing

import preferences.PreferenceStore
import timber.log.Timber

/** Counts the orders paid on this device. */
object PurchaseTracker {
    private const val KEY_PURCHASES = "purchase_count"

    fun onPurchase() {
        // A missing key reads as "0", so the first purchase stores "1".
        val count = PreferenceStore.getString(KEY_PURCHASES, "0").toInt() + 1
        PreferenceStore.edit { it.putString(KEY_PURCHASES, count.toString()) }
        Timber.d("=====> PurchaseTracker onPurchase count=$count")
    }
}
