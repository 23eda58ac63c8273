package com.renravia.labellevie.data.repositories

sealed class RefreshConfigTask {
    /**
     * Suspends until the refresh flow completes. Its values are dropped, so only side effects
     * matter.
     */
    suspend operator fun invoke() {
        val configRepository = ConfigRepository()
        // Consume the flow; collect will run until the flow completes
        configRepository.refreshConfig().collect(IgnoringCollector)
    }
}
