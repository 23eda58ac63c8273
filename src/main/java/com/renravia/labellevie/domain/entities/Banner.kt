/*
 * Builds a Banner from JSON, using an empty string for a missing or null link or image, plus the
 * caller's values.
 */
package com.renravia.labellevie.domain.entities

import com.renravia.labellevie.model.banner.BannerType
import org.json.JSONObject

fun JSONObject.toBanner(categoryId: String,
                        isFeatured: Boolean,
                        type: BannerType) =
    Banner( if(isNull("link")) "" else getString("link"),
            if(isNull("image")) "" else getString("image"),
            categoryId, isFeatured, type)
