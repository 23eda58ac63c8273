package com.renravia.labellevie.data.models.request

import com.google.gson.annotations.SerializedName
import com.renravia.labellevie.data.models.response.ApiProductOption
import com.renravia.labellevie.domain.entities.ApiFormulaInfo

/**
 * One cart line to set: name is the product id, quantity the line's new quantity (0 removes it).
 */
data class CartItemBody(
    val name: String,
    val quantity: Int,
    val note: String?,
    val formulas: List<ApiFormulaInfo>?,
    val option: ApiProductOption?,
)

/** Several units of one product in one call (a promotion bought whole). */
data class BuyBulkProductBody(
    @SerializedName("product_id") val productId: String,
    val quantity: Int,
)
