package com.renravia.labellevie.data.models.response

import com.renravia.labellevie.domain.entities.GiftCode

/** The member's secret codes, with the quota of codes they may use. */
data class ApiSecretCodes(val limit: Int?, val used: Int?, val results: List<ApiSecretCode>?)

data class ApiSecretCode(val code: String?, val label: String?, val used: Boolean?)

fun ApiSecretCode.map(): GiftCode = GiftCode(code.orEmpty(), label, used)
