/*
 * Puts a promotion's units into the server cart with one bulk request and copies the cart it
 * answers into CategoriesRepository.cartState. When the request fails, the error goes to the
 * caller's callback.
 */
package bam

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renravia.labellevie.data.models.request.BuyBulkProductBody
import com.renravia.labellevie.data.models.response.ApiCart
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.data.repositories.BuyBulkProductLambda
import com.renravia.labellevie.data.repositories.CanteenRepository
import com.renravia.labellevie.data.repositories.CategoriesRepository
import com.renravia.labellevie.domain.entities.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import monitoring.ApiResult
import monitoring.safeApiCall

/** The category page's promotion buys: a buy-N promotion puts its N units in the cart at once. */
class BamViewModel : ViewModel() {

    /**
     * Runs in viewModelScope, so it is cancelled with the view model and onError is never called
     * after that.
     */
    fun buyBulk(product: Product, quantity: Int, onError: (ApiResult.ApiError) -> Unit) {
        viewModelScope.launch {
            // Sends the current delivery slot's key and the visitor's cart token; either can be
            // null, and the request is still sent.
            val lambda = BuyBulkProductLambda(
                BuyBulkProductBody(product.id, quantity),
                CanteenRepository.slotStore.currentSlot()?.key,
                CategoriesRepository.authToken,
            )
            // A null answer becomes Unit and an answer that is not an ApiCart is skipped by the
            // cast, so in both cases the success leaves cartState as it was.
            when (val result = safeApiCall(Dispatchers.IO) { lambda.invoke() ?: Unit }) {
                is ApiResult.ApiSuccess -> (result.data as? ApiCart)?.let { CategoriesRepository.cartState.value = it.map() }
                is ApiResult.ApiError -> onError(result)
            }
        }
    }
}
