package com.renravia.labellevie.data.models.response

/**
 * The backend words its errors for the user already, so the text is kept as received.
 */
fun translateError(error: String): String = error
