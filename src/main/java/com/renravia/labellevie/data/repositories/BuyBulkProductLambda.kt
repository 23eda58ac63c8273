/*
 * Sends a bulk product purchase through the authenticated API with an optional slot key and token,
 * and returns the raw response.
 */
package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.data.models.request.BuyBulkProductBody
import qe.ApiClient

class BuyBulkProductLambda(
    private val body: BuyBulkProductBody,
    private val slotKey: String?,
    private val authToken: String?
) {
    suspend fun invoke(): Any? {
        return ApiClient.authApi().buyBulkProduct(body, slotKey, authToken)
    }
}
