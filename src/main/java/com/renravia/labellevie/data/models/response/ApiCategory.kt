/*
 * Converts API category responses into domain Category objects and fills missing fields with
 * defaults. The list form maps each item through the single form and orders the result by index.
 * The single form builds the Category and sets its parent id and any content, type or visibility
 * overrides. It then attaches the marketing operation to the category and its direct children and
 * links each child back to it. The extension functions delegate to these top-level ones.
 */
package com.renravia.labellevie.data.models.response

import com.renravia.labellevie.data.apis.renravia.entities.ApiMarketingOperation
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.domain.entities.Category
import com.renravia.labellevie.domain.entities.CategoryContentType

fun map(apiCategories: List<ApiCategory>): List<Category> =
    apiCategories.mapTo(ArrayList<Category>()) { map(it) }.apply {
        // Sorting uses index, which comes from order or 0.0; for orders 2.0, null and 1.0 the
        // result is null, 1.0, 2.0.
        if (size > 1) sortBy { it.index }
    }

fun map(
    apiCategory: ApiCategory,
    isExtra: Boolean = false,
    operation: ApiMarketingOperation? = null
): Category = with(apiCategory) {
    Category(
        id = id ?: "",
        name = name ?: "",
        imageUrl = pictureMobile ?: "",
        children = children?.let { map(it) }?.toMutableList(),
        isChildrenVisible = isChildrenVisible ?: false,
        isMajor = isMajor ?: true,
        index = order ?: 0.0,
        isActive = isActive ?: true,
        preview = preview ?: false,
        isSeeAllEnabled = isSeeAllEnabled,
        type = (externalType?.let { CategoryContentType.fromInt(it) } ?: CategoryContentType.PRODUCTS).type,
        numberOfProducts = numberOfProducts ?: 0,
        formulaId = formulaId,
        formulaType = ConfigRepository.getFormulaType(formulaType),
        formulaPrice = formulaPrice ?: 0.0,
        formulaIsRecommendedProductActive = formulaIsRecommendedProductActive ?: false,
        columnsCount = formulaColumnsCount ?: 3,
        isBenefit = isExtra
    ).also { category ->
        category.parentId = parentId
        content?.let { category.content = it }
        // A non-null type from the response replaces the one derived from externalType.
        type?.let { category.type = it }
        visibility?.let { category.visibility = it }

        category.operation = operation

        // Children mapped above got no operation, so only direct children receive it here.
        category.children?.forEach { child ->
            child.parent = category
            child.operation = operation
        }
    }
}

/**
 * These distinct JVM names avoid signature clashes with the top-level functions that take the same
 * receiver as their first parameter.
 */
@JvmName("mapApiCategories")
fun List<ApiCategory>.map(): List<Category> = map(apiCategories = this)

@JvmName("mapApiCategory")
fun ApiCategory.map(isExtra: Boolean = false, apiMarketingOperation: ApiMarketingOperation? = null): Category =
    map(apiCategory = this, isExtra = isExtra, operation = apiMarketingOperation)
