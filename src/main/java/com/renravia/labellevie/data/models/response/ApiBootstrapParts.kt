/*
 * Gson shapes of the nested parts of the bootstrap response. SerializedName binds the snake_case
 * keys, and every field is nullable, so an absent key reads as null.
 */
package com.renravia.labellevie.data.models.response

import com.google.gson.annotations.SerializedName
import java.util.Date

data class ApiPushBanner(
    val text: String?,
    @SerializedName("background_color")
    val backgroundColor: String?,
    @SerializedName("left_image")
    val leftImage: String?,
)

data class ApiPromoCode(
    val code: String?
)

data class ApiEndOfLife(
    val link: String?,
    @SerializedName("image_url")
    val imageUrl: String?,
    val soft: Date?,
    val hard: Date?,
)

data class ApiTrustpilot(
    val url: String?
)

data class ApiCrispConfig(
    @SerializedName("website_id")
    val websiteId: String?
)

/**
 * The mapper keeps an entry only if it has a type. Each inner list of alternatives is passed on as
 * is, and a null list becomes empty.
 */
data class ApiFormulaType(
    val type: String?,
    @SerializedName("header_text")
    val headerText: String?,
    @SerializedName("product_part_type_alternatives")
    val productPartTypeAlternatives: List<List<String>>?,
)

data class ApiFormulaPartTypeDefinition(
    val type: String?
)
