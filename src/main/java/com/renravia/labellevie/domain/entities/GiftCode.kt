package com.renravia.labellevie.domain.entities

/** A secret code given to the member: what it offers, and whether it was used. */
data class GiftCode(
    val code: String,
    val label: String?,
    val isCodeUsed: Boolean?,
)

/** How many secret codes the member may use, and how many were used. */
data class SecretCodeLimits(val limit: Int, val used: Int)
