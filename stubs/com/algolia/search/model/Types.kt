// Stands in for the Algolia Kotlin client (com.algolia:algoliasearch-client-kotlin), which the
// registry does not serve: its application id, API key and index name value types.
package com.algolia.search.model

data class ApplicationID(val raw: String)

data class APIKey(val raw: String)

data class IndexName(val raw: String) {
    override fun toString() = raw
}
