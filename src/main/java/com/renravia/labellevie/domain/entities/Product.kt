/*
 * Parses a JSON string into an ApiProduct with Gson, then converts it to Product with map.
 */
package com.renravia.labellevie.domain.entities

import com.google.gson.Gson
import com.renravia.labellevie.data.models.response.ApiProduct
import com.renravia.labellevie.data.models.response.map

fun String.toProduct(): Product {
    val apiProduct: ApiProduct = Gson().fromJson(this, ApiProduct::class.java)
    return apiProduct.map()
}
