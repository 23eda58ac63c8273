package com.renravia.labellevie.data.local

/** The session store under the package SearchActivity and others name. */
typealias SessionHolder = com.renravia.labellevie.data.repositories.CacheRepository.Companion
