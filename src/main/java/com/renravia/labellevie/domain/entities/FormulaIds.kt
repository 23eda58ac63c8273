package com.renravia.labellevie.domain.entities

import com.google.gson.annotations.SerializedName

/** An id as the cart calls name formulas by. */
data class Id(val id: String)

/** A formula of a cart line; isDouble when its main part is doubled. */
data class ApiFormulaInfo(val id: Int, @SerializedName("is_double") val isDouble: Boolean?)
