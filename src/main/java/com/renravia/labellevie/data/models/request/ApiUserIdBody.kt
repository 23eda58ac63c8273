/*
 * Request body that Gson serializes as a single integer user_id field.
 */
package com.renravia.labellevie.data.models.request

import com.google.gson.annotations.SerializedName

data class ApiUserIdBody(@SerializedName("user_id") val userId: Int)
