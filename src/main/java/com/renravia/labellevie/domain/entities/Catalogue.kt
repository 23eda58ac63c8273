package com.renravia.labellevie.domain.entities

import com.renravia.labellevie.data.repositories.ConfigRepository

/** A product catalogue: the backend serves each one under its own API key. */
sealed class Catalogue {
    abstract val apiKey: String
}

/** The full catalogue; its key comes from remote config. */
class CatalogueFull : Catalogue() {
    override val apiKey: String
        get() = ConfigRepository.apiKeyFull.orEmpty()
}

/** The catalogue of a marketing operation (extra categories), with the operation's own key. */
class CatalogueExtra(override val apiKey: String, val name: String) : Catalogue()
