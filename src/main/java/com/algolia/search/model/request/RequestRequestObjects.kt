/*
 * Serializable wrapper carrying a list of RequestObjects as its requests.
 */
package com.algolia.search.model.request

import com.algolia.search.model.multipleindex.RequestObjects
import kotlinx.serialization.Serializable

@Serializable
data class RequestRequestObjects(val requests: List<RequestObjects>)
