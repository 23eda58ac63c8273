package com.renravia.labellevie.data.models.response

import com.google.gson.annotations.SerializedName

/** Named groups of category ids, as the extra-categories call returns them. */
data class ApiCategoriesSections(
    val name: String?,
    @SerializedName("category_ids")
    val categoryIds: List<String>?,
)

/** The answer of a marketing operation's extra-categories endpoint. */
data class ApiExtraCategories(
    val categories: List<ApiCategory>?,
    val sections: List<ApiCategoriesSections>?,
    val alternate: String?,
)
