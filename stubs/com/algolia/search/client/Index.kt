// Stands in for the Algolia Kotlin client's index: the search over its records, with query words
// matched as prefixes of the name's words (case and accents ignored), numeric filters joined by
// OR, and paging.
package com.algolia.search.client

import com.algolia.search.model.IndexName
import com.algolia.search.model.response.ResponseSearch
import com.algolia.search.model.search.Query
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.Normalizer

class Index(val indexName: IndexName, private val records: List<JsonObject>) {

    suspend fun search(query: Query = Query()): ResponseSearch {
        val text = query.query.orEmpty()
        val words = words(text)
        val matches = records.filter { record ->
            val names = words(record.get("name")?.asString.orEmpty())
            words.all { w -> names.any { it.startsWith(w) } } && passes(record, query.filters)
        }
        val perPage = query.hitsPerPage ?: 20
        val page = query.page ?: 0
        val nbPages = (matches.size + perPage - 1) / perPage
        val hits = matches.drop(page * perPage).take(perPage).map { ResponseSearch.Hit(it) }
        val params = listOfNotNull("query=$text", query.filters?.let { "filters=$it" }, "hitsPerPage=$perPage", "page=$page")
        return ResponseSearch(hits, matches.size, page, nbPages, text, params.joinToString("&"))
    }

    private fun words(text: String): List<String> =
        Normalizer.normalize(text.lowercase(), Normalizer.Form.NFD).replace(Regex("\\p{M}"), "")
            .split(Regex("[^a-z0-9]+")).filter { it.isNotEmpty() }

    /** "(a > 0 OR b = 1)": true when one comparison holds; a missing attribute never holds. */
    private fun passes(record: JsonObject, filters: String?): Boolean {
        if (filters.isNullOrBlank()) return true
        return filters.trim().removePrefix("(").removeSuffix(")").split(" OR ").any { term ->
            val (path, op, number) = Regex("\\s*([\\w.]+)\\s*(>=|<=|!=|>|<|=)\\s*(-?[\\d.]+)\\s*").matchEntire(term)?.destructured
                ?: return@any false
            val value = attribute(record, path)?.takeIf { it.isJsonPrimitive }?.asDouble ?: return@any false
            val n = number.toDouble()
            when (op) { ">" -> value > n; ">=" -> value >= n; "<" -> value < n; "<=" -> value <= n; "!=" -> value != n; else -> value == n }
        }
    }

    private fun attribute(record: JsonObject, path: String): JsonElement? =
        path.split('.').fold(record as JsonElement?) { node, key -> (node as? JsonObject)?.get(key) }
}
