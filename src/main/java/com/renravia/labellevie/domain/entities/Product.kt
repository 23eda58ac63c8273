package com.renravia.labellevie.domain.entities

import com.renravia.labellevie.data.JsonParser
import com.renravia.labellevie.data.local.SessionHolder
import com.renravia.labellevie.data.models.response.ApiProduct
import com.renravia.labellevie.data.models.response.map

fun String.toProduct(): Product {
    // Parses with the shared parser, then maps against the store current at call time, so the
    // result changes if the store is switched.
    val apiProduct: ApiProduct = JsonParser.parser().fromJson(this, ApiProduct::class.java)
    return apiProduct.map(SessionHolder.store.current())
}
