package com.renravia.labellevie.domain.entities

/** How a category's products are sorted; the backend names each order by its key. */
enum class SortBy(val key: String) {
    RELEVANCE("relevance"),
    PRICE_ASC("price_asc"),
    PRICE_DESC("price_desc"),
}
