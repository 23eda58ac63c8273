/*
 * Starts one async update per provider from TrProviderRepository and waits for all of them,
 * returning the providers with auth links filled in where the request succeeded.
 */
package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.domain.entities.TrProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.fetchAuthLinksForProviders(
    repository: TrProviderRepository,
): List<TrProvider> {
    val providers = TrProviderRepository.providers()!!
    val asyncs: MutableList<Deferred<TrProvider>> = ArrayList(providers.size)
    for (provider in providers) {
        asyncs.add(
            async {
                updateProviderAuthLink(
                    repository, provider
                )
            }
        )
    }

    // The result keeps the provider order, and a failure in any update is rethrown here.
    return asyncs.awaitAll()
}
