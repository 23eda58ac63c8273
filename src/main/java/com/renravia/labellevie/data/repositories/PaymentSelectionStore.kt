package com.renravia.labellevie.data.repositories

import timber.log.Timber

/**
 * The payment method the member chose for the current checkout. Nothing is chosen at start.
 */
class PaymentSelectionStore {
    companion object {
        fun initialize() {
            Timber.d("=====> PaymentSelectionStore initialize")
        }
    }
}
