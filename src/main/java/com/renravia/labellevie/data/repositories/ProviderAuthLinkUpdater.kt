/*
 * Takes the first non-loading result of the provider's auth-link flow and, on success, copies the
 * link URL and token flag onto the given provider, which is returned changed.
 */
package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.domain.entities.TrProvider
import kotlinx.coroutines.flow.first

internal suspend fun updateProviderAuthLink(
    repository: TrProviderRepository, tr: TrProvider
): TrProvider {
    val filteredFlow = FilteringFlow(
        repository.authLinkFlow(tr.name)
    )
    val firstResult = filteredFlow.first()

    if (firstResult.isSuccess) {
        val link = firstResult.data
        tr.authLink = link?.authenticationUrl
        // No link means no existing token.
        tr.hasExistingToken = link?.hasExistingToken ?: false
    }

    return tr
}
