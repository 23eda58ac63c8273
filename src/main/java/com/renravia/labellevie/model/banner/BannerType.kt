/*
 * Where a banner shows, home or a category, from the backend's keys.
 */
package com.renravia.labellevie.model.banner

import com.google.gson.annotations.SerializedName

enum class BannerType {
    @SerializedName("home")
    HOME,
    @SerializedName("category")
    CATEGORY,
}
