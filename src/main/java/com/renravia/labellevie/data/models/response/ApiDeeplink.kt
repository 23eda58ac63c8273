package com.renravia.labellevie.data.models.response

data class ApiDeeplink(
    val url: String?
)

/**
 * The remote-config "deeplinks" value; ApiConfig holds its shape.
 */
typealias ApiConfigDeepLinks = ApiConfig
