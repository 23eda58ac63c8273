package com.renravia.labellevie.domain.entities

import com.google.gson.annotations.SerializedName
import com.renravia.labellevie.data.apis.renravia.entities.ApiMarketingOperation
import models.FormulaType
import monitoring.slugify

/**
 * parent and the other body properties stay out of equals, hashCode and toString, so a child
 * pointing back at its parent makes no cycle there.
 */
data class Category(
    val id: String,
    val name: String,
    val imageUrl: String,
    var children: MutableList<Category>?,
    val isChildrenVisible: Boolean,
    val isMajor: Boolean,
    val index: Double,
    val isActive: Boolean,
    val preview: Boolean,
    val isSeeAllEnabled: Boolean?,
    var type: CategoryContentType,
    val numberOfProducts: Int,
    val formulaId: String?,
    val formulaType: FormulaType?,
    val formulaPrice: Double,
    val formulaIsRecommendedProductActive: Boolean,
    val columnsCount: Int,
    val isBenefit: Boolean,
) {
    var parentId: String? = null
    var content: CategoryContent? = null
    var visibility: List<String>? = null
    var operation: ApiMarketingOperation? = null
    var parent: Category? = null
    var alternate: String? = null
    var sectionName: String? = null

    /** The grid's scroll state, kept when leaving the category and restored on coming back. */
    var lastScrollState: android.os.Parcelable? = null

    /** The picture under the name the category pages read. */
    val picture: String get() = imageUrl

    /** The formula grid's columns under the name the category pages read. */
    val formulaColumnsCount: Int get() = columnsCount

    /** A formula category: its products make up a formula (meal deal) before going to the cart. */
    val isFormulaCategory: Boolean get() = !formulaId.isNullOrEmpty()

    /** Recommendations follow a formula added to the cart only where the category enables them. */
    fun shouldFetchProductRecommendations(): Boolean = isFormulaCategory && formulaIsRecommendedProductActive
}

data class CategoryContent(
    val url: String?
)

enum class CategoryContentType(val value: Int) {
    @SerializedName("products")
    PRODUCTS(0);

    companion object {
        fun fromInt(value: Int): CategoryContentType? = values().firstOrNull { it.value == value }
    }
}

fun Category.slugify(): String = name.slugify()
