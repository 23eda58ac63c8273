package com.renravia.labellevie.data.models.response

import com.google.gson.annotations.SerializedName
import com.renravia.labellevie.domain.entities.CategoryContent

/**
 * A category as the backend and the "dynamic_categories" remote-config value send it; map in
 * ApiCategory.kt turns it into a Category.
 */
data class ApiCategory(
    val id: String?,
    val name: String?,
    @SerializedName("picture_mobile")
    val pictureMobile: String?,
    val children: List<ApiCategory>?,
    @SerializedName("is_children_visible")
    val isChildrenVisible: Boolean?,
    @SerializedName("is_major")
    val isMajor: Boolean?,
    val order: Double?,
    @SerializedName("is_active")
    val isActive: Boolean?,
    val preview: Boolean?,
    @SerializedName("is_see_all_enabled")
    val isSeeAllEnabled: Boolean?,
    @SerializedName("external_type")
    val externalType: Int?,
    @SerializedName("number_of_products")
    val numberOfProducts: Int?,
    @SerializedName("formula_id")
    val formulaId: String?,
    @SerializedName("formula_type")
    val formulaType: String?,
    @SerializedName("formula_price")
    val formulaPrice: Double?,
    @SerializedName("formula_is_recommended_product_active")
    val formulaIsRecommendedProductActive: Boolean?,
    @SerializedName("formula_columns_count")
    val formulaColumnsCount: Int?,
    @SerializedName("parent_id")
    val parentId: String?,
    val content: CategoryContent?,
    val type: String?,
    val visibility: List<String>?,
)
