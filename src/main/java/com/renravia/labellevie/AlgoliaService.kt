package com.renravia.labellevie

import analytics.AnalyticsTracker

/** Reports the searches made in the search screen. */
object AlgoliaService {
    fun logSearch(query: String) {
        App.getContext()?.let { AnalyticsTracker.trackSearch(it, query, false) }
    }
}
