// Stands in for the Algolia Kotlin client's search query (only the parameters the app sets).
package com.algolia.search.model.search

class Query(
    var query: String? = null,
    var filters: String? = null,
    var hitsPerPage: Int? = null,
    var page: Int? = null,
)
