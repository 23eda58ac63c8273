package com.renravia.labellevie.data.repositories

/** Base of the repositories whose companion holds a cache. */
open class BaseRepository {
    open class RepositoryCompanion {
        open fun clearCache() {}
    }
}
