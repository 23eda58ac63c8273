package com.renravia.labellevie.data.repositories

sealed class RefreshConfigTask {
    /**
     * Suspends until the refresh flow completes. Its values are dropped, so only side effects
     * matter.
     */
    suspend operator fun invoke() {
        val configRepository = ConfigRepository()
        // Consume the bootstrap config flow; collect runs until the flow completes
        configRepository.fetchBootstrapConfig().collect(IgnoringCollector)
    }
}
