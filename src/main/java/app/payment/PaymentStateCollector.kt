/*
 * Passes the repository's ApiResult flow into CardPaymentViewModel. Each emitted state goes
 * through handleState, and only a complete state replaces paymentMethodLiveData.
 */
package app.payment

import com.renravia.labellevie.data.models.response.ApiPaymentMethod
import kotlinx.coroutines.flow.FlowCollector
import results.ApiResult
import timber.log.Timber

class PaymentStateCollector(private val viewModel: CardPaymentViewModel) : FlowCollector<ApiResult<ApiPaymentMethod>> {
    override suspend fun emit(value: ApiResult<ApiPaymentMethod>) {
        handleState(value)
    }

    suspend fun handleState(state: ApiResult<ApiPaymentMethod>) {
        if (state.isComplete()) {
            Timber.d("=====> preparePaymentMethodStripe isComplete preparePaymentMethodInfo")
            // This uses setValue, so collection has to stay on the main thread, which is
            // viewModelScope's default dispatcher.
            viewModel.paymentMethodLiveData.value =  state.getData()

        }
    }
}
