package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.domain.entities.TrProvider

/** The meal-voucher providers of the member's alternates. */
class AlternatesCache {
    companion object {
        private var providers: List<TrProvider>? = null

        fun providers(): List<TrProvider>? = providers

        /** A new member is loaded: the providers are loaded again when next needed. */
        fun invalidate() {
            providers = null
        }
    }
}
