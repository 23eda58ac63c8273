/*
 * Holds the detailed view of a single recipe as Gson builds it from a JSON response. Each
 * @SerializedName maps a snake_case key onto a camelCase property, and properties without one are
 * matched by Gson's field naming policy. Nested objects and lists are read into their own body
 * types in the same pass.
 */
package com.renravia.labellevie.data.models.response.recipe

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Every property is nullable, so an absent key leaves null and callers must check before use.
 * Flags such as isPublic, isValidated, isAvailable and isDeleted arrive as Int, not Boolean, and
 * must be compared by value.
 */
data class RecipeBodyDetail(
    val id : Int?,
    val name : String?,
    val description : String?,
    val price : Double?,
    @SerializedName("real_price")
    val realPrice : Double?,
    val persons : Int?,
    @SerializedName("preparation_time")
    val preparationTime : Int?,
    @SerializedName("baking_time")
    val bakingTime : Int?,
    @SerializedName("rest_time")
    val restTime : Int?,
    @SerializedName("difficulty")
    val difficulty : Int?,
    @SerializedName("picture")
    val picture : String?,
    @SerializedName("external_link")
    val externalLink : String?,
    @SerializedName("is_public")
    val isPublic : Int?,
    @SerializedName("is_validated")
    val isValidated : Int?,
    @SerializedName("is_available")
    val isAvailable : Int?,
    @SerializedName("score")
    val score : Int?,
    @SerializedName("score_users")
    val scoreUsers : Int?,
    @SerializedName("comments_count")
    val commentsCount : Int?,
    @SerializedName("presets")
    val presets : PresetBody?,
    @SerializedName("created_at")
    val createdAt : Date?,
    @SerializedName("updated_at")
    val updatedAt : Date?,
    @SerializedName("external_link_domain")
    val externalLinkDomain : String?,
    @SerializedName("user")
    val creator : CreatorBody?,
    @SerializedName("is_deleted")
    val isDeleted : Int?,
    val ustensils : List<UstensilBody>?,
    val instructions : List<String>?,
    val ingredients: List<IngredientBody>?,
    val cooklists : List<Int>?,
    @SerializedName("buy_times")
    val nbTimeBought: Int?,
    @SerializedName("buy_times_me")
    val nbTimeBoughtByMe: Int?
)
