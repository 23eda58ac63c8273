package com.renravia.labellevie.domain.entities

import com.google.gson.annotations.SerializedName
import com.renravia.labellevie.data.apis.renravia.entities.ApiMarketingOperation
import models.FormulaType
import com.renravia.labellevie.ui.pages.category.list.CategoryListAdapter
import monitoring.slugify

/**
 * parent and the other body properties stay out of equals, hashCode and toString, so a child
 * pointing back at its parent makes no cycle there.
 */
data class Category(
    val id: String,
    var name: String,
    val imageUrl: String,
    var children: MutableList<Category>?,
    val isChildrenVisible: Boolean,
    val isMajor: Boolean,
    val index: Double,
    val isActive: Boolean,
    val preview: Boolean,
    val isSeeAllEnabled: Boolean?,
    var type: String,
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

    companion object {
        /** The list rows that are no backend category: go back, see all, sponsor. */
        val goBackCategory = row("goback")
        val seeAllCategory = row("see_all")
        val sponsorCategory = row("sponsor")

        private fun row(type: String) = Category(type, "", "", null, false, false, 0.0, true, false, null, type, 0, null, null, 0.0, false, 3, false)
    }
}

data class CategoryContent(
    val url: String?
)

/** type is the Category.type a content type stands for. */
enum class CategoryContentType(val value: Int, val type: String) {
    @SerializedName("products")
    PRODUCTS(0, "standard");

    companion object {
        fun fromInt(value: Int): CategoryContentType? = values().firstOrNull { it.value == value }
    }
}

fun Category.slugify(): String = name.slugify()

/** Each category as a category row of the home list. */
fun List<Category>.toCategoryItems(): List<CategoryListAdapter.CategoryListItem> =
    map { CategoryListAdapter.CategoryListItem(true, it) }
