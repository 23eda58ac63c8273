/*
 * Gson shape of the top search keywords; the list may be null.
 */
package com.renravia.labellevie.data.models.response

data class ApiSearchTopKeywords(
    val keywords: List<String>?
)
