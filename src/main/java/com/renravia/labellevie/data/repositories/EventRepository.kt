package com.renravia.labellevie.data.repositories

import android.os.SystemClock

/** Stores the events that EventTracker records; and when each category's products were fetched. */
class EventRepository {
    companion object {
        private val fetchedAt = HashMap<String, Long>()

        fun markFetched(categoryId: String) {
            fetchedAt[categoryId] = SystemClock.elapsedRealtime()
        }

        /** A category fetched less than the configured products refresh delay ago is not fetched again. */
        fun shouldSkipRefresh(categoryId: String): Boolean {
            val last = fetchedAt[categoryId] ?: return false
            return SystemClock.elapsedRealtime() - last < ConfigRepository.productsRefreshDelay
        }
    }
}
