package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.data.models.response.ApiPaymentMethod
import com.renravia.labellevie.data.models.response.ApiTrProviderAuthLink
import com.renravia.labellevie.domain.entities.CreditCard
import com.renravia.labellevie.domain.entities.PaymentType
import kotlinx.coroutines.flow.Flow
import results.ApiResult
import results.apiResultFlow
import timber.log.Timber

/**
 * The payment method the member chose for the current checkout. Nothing is chosen at start.
 */
class PaymentSelectionStore {

    /** The member's payment provider and what adding a card with it needs, from the backend. */
    fun preparePaymentMethodInfo(): Flow<ApiResult<ApiPaymentMethod>> =
        apiResultFlow({ fetchMainPsp() as ApiPaymentMethod }) { it }

    /** The auth link of the meal-voucher provider [providerName]. */
    fun observeProvider(providerName: String): Flow<ApiResult<ApiTrProviderAuthLink?>> =
        TrProviderRepository().authLinkFlow(providerName.lowercase())

    companion object {
        /** The saved card chosen to pay with. */
        var selectedCard: CreditCard? = null
        /** A payment type chosen instead of a card (Google Pay). */
        var selectedPaymentType: PaymentType? = null
        private var selectedPaymentMethod: ApiPaymentMethod? = null

        fun initialize() {
            Timber.d("=====> PaymentSelectionStore initialize")
        }

        /** The provider info loaded last; an empty one before. */
        fun getSelectedPaymentMethod(): ApiPaymentMethod = selectedPaymentMethod ?: ApiPaymentMethod()

        fun setSelectedPaymentMethod(paymentMethod: ApiPaymentMethod?) {
            selectedPaymentMethod = paymentMethod
        }

        fun clear() {
            Timber.d("=====> PaymentSelectionStore clear")
            selectedCard = null
            selectedPaymentType = null
        }
    }
}
