package com.renravia.labellevie.domain.entities.recipe

/** A recipe as a category lists it. */
data class Recipe(
    val id: Int,
    val name: String,
)
