/*
 * Describes a named provider with an optional logo, a mutable auth link and a token flag.
 */
package com.renravia.labellevie.domain.entities

data class TrProvider(
    val name: String,
    var authLink: String? = null,
    var hasExistingToken: Boolean = false,
    val logoResId: Int? = null
)
