/*
 * Turns a cart API payload into a CartResult, reading either the single-error or the multi-error
 * response shape depending on the flag. parseApi deserializes the payload with Gson, and the
 * result's cart is mapped while its errors become one message.
 */
package com.renravia.labellevie.data.repositories

import com.renravia.labellevie.data.models.response.ApiCartWithError
import com.renravia.labellevie.data.models.response.ApiCartWithErrors
import com.renravia.labellevie.data.models.response.map
import com.google.gson.reflect.TypeToken
import json.createGson
import result.CartResult
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Returns null only when the payload cannot be parsed into the chosen shape.
 */
internal fun parseCartResult(payload: Any, hasMultipleErrors: Boolean): CartResult? =
    if (hasMultipleErrors) {
        val parsed = payload.parseApi<ApiCartWithErrors>() ?: return null
        val cart = parsed.cart?.let { map(it) }
        val msg = parsed.errors?.let { errs ->
            val names = parsed.cart?.cartItems.orEmpty()
                .associateBy({ it.product?.id?.toString() }, { it.product?.name.orEmpty() })
            // Drops errors whose productId has no non-blank name, so only matched products appear
            // as "Name : text" blocks.
            val details = errs.mapNotNull { e ->
                names[e.productId]?.takeIf { it.isNotBlank() }
                    ?.let { "$it : ${e.error.orEmpty()}" }
            }.joinToString("\n\n").trim()
            // Without matched details, a lone error's raw text is used, and several unmatched
            // errors give a null message.
            details.ifEmpty {
                if (errs.size == 1) {
                    errs.firstOrNull()?.error.orEmpty()
                } else {
                    null
                }
            }
        }
        CartResult(cart = cart, errorMessage = msg)
    } else {
        val parsed = payload.parseApi<ApiCartWithError>() ?: return null
        CartResult(
            cart = parsed.cart?.let { map(it) },
            errorMessage = parsed.error
        )
    }

// Reads the payload (stream or JSON string) with Gson; any other type or a parse failure yields null.
private inline fun <reified T> Any.parseApi(): T? {
    val gson = createGson()
    return try {
        // A stream is read through a TypeToken, while a string uses T's class.
        when (this) {
            is InputStream -> gson.fromJson<T>(InputStreamReader(this), object : TypeToken<T>() {}.type)
            is String -> gson.fromJson(this, T::class.java)
            else -> null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
