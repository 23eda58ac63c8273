/*
 * Adds one item to the cart through the authenticated API and reports progress to a flow
 * collector: a loading state first, then exactly one success or failure state. The request body is
 * built from the constructor values, and the call is retried once if it fails with a network
 * error. On success the shared cart state, the pending count and the active cart are updated, and
 * the cart is refreshed before the new cart is emitted. On failure the error is classified, a 401
 * clears member and session data, an exception is recorded to Crashlytics, and a failure state is
 * emitted.
 */
package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.App
import com.renravia.labellevie.AppState
import com.renravia.labellevie.data.BackendErrorException
import com.renravia.labellevie.data.NetworkErrorException
import com.renravia.labellevie.data.UnknownErrorException
import com.renravia.labellevie.data.models.request.CartItemBody
import com.renravia.labellevie.data.models.response.ApiProductOption
import com.renravia.labellevie.data.models.response.map
import com.renravia.labellevie.domain.entities.ApiFormulaInfo
import com.renravia.labellevie.domain.entities.Id
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import app.resources.StringRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import qe.ApiClient
import te.CartState
import timber.log.Timber
import monitoring.ApiResult
import monitoring.callApi
import ze.Cart

class AddCartItemFlow(
    private val name: String,
    private val quantity: Int,
    private val note: String,
    private val formulas: List<Id>?,
    private val isOption: Boolean?,
    private val repository: CategoriesRepository,
    private val optionPairs: List<Pair<String, Boolean>>?
) {
    suspend fun execute(collector: FlowCollector<CartState>) {
        collector.emit(CartState(isLoading = true))

        // Everything from the first dot onward is dropped, so "Tarte.2" is sent as "Tarte"; a name
        // with no dot is sent unchanged.
        val cleanName = if (name.contains(".")) name.substringBefore(".") else name
        // A blank or whitespace-only note becomes null, so no note is sent.
        val cleanNote = note.takeIf { it.isNotBlank() }

        // For each formula id, isDouble comes from the first option pair whose key equals that id;
        // it is null when nothing matches or optionPairs is null.
        val apiFormulas = formulas?.map { id ->
            ApiFormulaInfo(
                id = id.id.toInt(),
                isDouble = optionPairs?.firstOrNull { it.first == id.id }?.second
            )
        }

        val body = CartItemBody(
            name = cleanName,
            quantity = quantity,
            note = cleanNote,
            formulas = apiFormulas,
            option = isOption?.let { ApiProductOption(it) }
        )
        // The slot key and token are read once, so the retry sends the same values as the first
        // call.
        val slotKey = CanteenRepository.slotStore.currentSlot()?.key
        // An empty token is sent as null.
        val authToken = CategoriesRepository.authToken?.takeIf { it.isNotEmpty() }
        var current = callApi(Dispatchers.IO) {
            ApiClient.authApi().addCartItem(body, slotKey, authToken)
        }
        // Because attempt starts at 1 and maxAttempts is 2, the loop runs at most once, giving two
        // calls in total.
        val maxAttempts = 2
        var attempt = 1
        // Only network errors are retried
        while (current is ApiResult.ApiError && current.isNetworkError && attempt < maxAttempts) {
            Timber.w("=====> addCartItem retry due to network error (attempt $attempt/$maxAttempts)")
            current = callApi(Dispatchers.IO) {
                ApiClient.authApi().addCartItem(body, slotKey, authToken)
            }
            attempt += 1
        }

        when (current) {
            is ApiResult.ApiSuccess -> {
                val mappedCart = current.data.map()
                // The shared cart state and active cart are set before refreshCart runs.
                CategoriesRepository.cartState.value = mappedCart
                AppState.pendingCount += 1
                MemberRepository.setActiveCart(mappedCart.id)
                repository.refreshCart()
                collector.emit(
                    CartState(
                        cart = mappedCart,
                        isLoading = false,
                        lastVerbSuccess = true,
                        options = mappedCart.options
                    )
                )
            }
            is ApiResult.ApiError -> {
                val result = CartState(message = current, isLoading = false, lastVerbSuccess = false)
                Timber.d("====> interpretApiErrorCart isStronglyTyped=true")
                val exception: Exception
                if (current.isNetworkError) {
                    Timber.d("====> isNetworkError")
                    exception = NetworkErrorException(
                        "dataType:${Cart::class.java.typeName} -- errorMessage:${current.message}, ${current.message}"
                    )
                } else if (current.isUnknownError) {
                    Timber.d("====> isUnknownError")
                    exception = UnknownErrorException(
                        "dataType:${Cart::class.java.typeName} -- errorMessage:${current.message}, ${current.message}"
                    )
                } else {
                    Timber.d("====> Backend error ${current.code} ${current.statusText}")
                    // A 401 marks the error as an expired session and clears member data. The
                    // session holder is cleared only if someone is logged in.
                    if (current.code == 401) {
                        current.sessionExpired = true
                        MemberRepository.clear()
                        if (SessionHolder.isLoggedIn) {
                            Timber.d("====> invalid token detected in cart flow, clearing session")
                            SessionHolder.clear()
                        }
                    }
                    // If no app context is available, the fallback message is an empty string.
                    val fallbackMessage =
                        App.appContext?.getString(StringRes.defaultErrorMessage) ?: ""
                    // The structured payload is preferred, and the raw body is used only when
                    // there is no payload.
                    val payloadResult = current.payload ?: current.raw
                    val parsed = payloadResult?.let {
                        Timber.d("====> interpretApiErrorCart parseCartErrorPayload")
                        parseCartResult(it, true)
                    }
                    // If the error payload contains a cart, it is attached so the failure state
                    // still carries it.
                    parsed?.cart?.let { result.cart = it }
                    parsed?.errorMessage?.let { current.message = it }
                        ?: run {
                            current.message = fallbackMessage
                        }
                    // A parsed message may be empty, so the fallback is applied again here.
                    if (current.message.isNullOrEmpty()) {
                        current.message = fallbackMessage
                    }
                    exception = BackendErrorException(
                        "dataType:${Cart::class.java.typeName} -- errorMessage:${current.message}, ${current.errors?.entries?.joinToString { "[${it.key},${it.value}]" }}"
                    )
                }
                // Every error kind is recorded before the failure state is emitted.
                Firebase.crashlytics.recordException(exception)
                Timber.d("====> result=$result")
                collector.emit(result)
            }
        }
    }
}
