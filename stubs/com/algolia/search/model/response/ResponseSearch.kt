// Stands in for the Algolia Kotlin client's search response; a hit's json is a Gson object here.
package com.algolia.search.model.response

import com.google.gson.JsonObject

data class ResponseSearch(
    val hitsOrNull: List<Hit>? = null,
    val nbHitsOrNull: Int? = null,
    val pageOrNull: Int? = null,
    val nbPagesOrNull: Int? = null,
    val queryOrNull: String? = null,
    val paramsOrNull: String? = null,
) {
    val hits: List<Hit> get() = hitsOrNull!!
    val nbHits: Int get() = nbHitsOrNull!!
    val page: Int get() = pageOrNull!!
    val nbPages: Int get() = nbPagesOrNull!!
    val query: String get() = queryOrNull!!
    val params: String get() = paramsOrNull!!

    data class Hit(val json: JsonObject)
}
