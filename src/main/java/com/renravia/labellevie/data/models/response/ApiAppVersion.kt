package com.renravia.labellevie.data.models.response

/**
 * The remote-config "LatestVersion" value.
 */
data class ApiAppVersion(
    val version: String?
)
