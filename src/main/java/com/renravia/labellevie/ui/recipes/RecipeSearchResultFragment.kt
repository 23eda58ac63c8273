/*
 * Fills the shared results tab's three hooks for recipes: the name shown, the paging query and the
 * result type.
 */
package com.renravia.labellevie.ui.recipes

import com.renravia.labellevie.domain.entities.recipe.Recipe
import com.renravia.labellevie.ui.search.SearchActivity
import com.renravia.labellevie.ui.search.SearchResultsFragment

/** The "Recettes" tab of the search screen. */
class RecipeSearchResultFragment : SearchResultsFragment() {
    /**
     * Any result that is not a Recipe throws ClassCastException here.
     */
    override fun label(result: Any): String = (result as Recipe).name
    override fun query(activity: SearchActivity) = activity.recipesQuery
    override fun getResultType() = SearchActivity.ResultType.RECIPE_RESULT
}
