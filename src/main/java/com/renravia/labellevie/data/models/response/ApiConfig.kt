/*
 * Gson model of a configuration response holding an optional deep link list.
 */
package com.renravia.labellevie.data.models.response

import com.google.gson.annotations.SerializedName

data class ApiConfig (

    @SerializedName("DeepLinks")
    val deeplinks: List<ApiDeeplink>?
)
