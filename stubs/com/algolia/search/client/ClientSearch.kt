// Stands in for the Algolia Kotlin client, which the registry does not serve: its indices hold the
// products and recipes of the backend stand-in's seed (stubs/server/seed.json, or the file the
// "backend.seed" property names), as the backend would have pushed them to the search service.
package com.algolia.search.client

import com.algolia.search.model.APIKey
import com.algolia.search.model.ApplicationID
import com.algolia.search.model.IndexName
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

class ClientSearch(val applicationID: ApplicationID, val apiKey: APIKey) {

    private val seed: JsonObject by lazy {
        JsonParser.parseString(File(System.getProperty("backend.seed") ?: "stubs/server/seed.json").readText()).asJsonObject
    }

    /** The index of that name: "products" records carry their stock as the search service's
     * stock_quantity and unlimited_stocks; any other name holds the seed list of that name. */
    fun initIndex(indexName: IndexName): Index {
        val records = seed.getAsJsonArray(indexName.raw)?.map { it.asJsonObject.deepCopy() }.orEmpty()
        if (indexName.raw == "products") records.forEach { record ->
            record.remove("stock")?.let { record.add("stock_quantity", it) }
            if (!record.has("unlimited_stocks")) record.addProperty("unlimited_stocks", 0)
        }
        records.forEach { it.addProperty("objectID", it.get("id").asString) }
        return Index(indexName, records)
    }
}
