/*
 * Gson model of product ingredient details, where every field is nullable and so may be absent.
 */
package com.renravia.labellevie.data.models.response

import com.google.gson.annotations.SerializedName

data class ApiProductIngredient (
    val history: String?,

    @SerializedName("cooking_tips")
    val cookingTips: String?,

    @SerializedName("primeur")
    val isFruitOrVegetable: Boolean?
)
