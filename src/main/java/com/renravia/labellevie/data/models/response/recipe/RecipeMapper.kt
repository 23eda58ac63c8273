package com.renravia.labellevie.data.models.response.recipe

import com.renravia.labellevie.domain.entities.recipe.Recipe
import org.json.JSONObject

/** The recipe a search hit describes; null when it has no id or name. */
fun mapRecipe(json: JSONObject): Recipe? {
    val id = json.optInt("id", -1).takeIf { it >= 0 } ?: return null
    val name = json.optString("name").takeIf { it.isNotEmpty() } ?: return null
    return Recipe(id, name)
}
