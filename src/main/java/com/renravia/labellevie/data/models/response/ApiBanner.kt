/*
 * Reads a banner from the backend with every field nullable, and turns it, or a page of banners,
 * into Banner entities with defaults in place of missing values.
 */
package com.renravia.labellevie.data.models.response

import com.google.gson.annotations.SerializedName
import com.renravia.labellevie.domain.entities.Banner
import com.renravia.labellevie.model.banner.BannerType
import models.ConnectionState

data class ApiBanner(
    val name: String?,
    val link: String?,
    val image: String?,
    @SerializedName("category_id")
    val categoryId: String?,
    @SerializedName("is_featured")
    val isFeatured: Boolean?,
    val type: BannerType?,
    val title: String?,
    val subtitle: String?,
    @SerializedName("button_text")
    val buttonText: String?,
    @SerializedName("is_enabled")
    val isEnabled: Boolean?,
    val visibility: String?,
    val position: Int?,
    @SerializedName("is_auto_swipe_enabled")
    val isAutoSwipeEnabled: Boolean?,
    @SerializedName("auto_swipe_delay")
    val autoSwipeDelay: Int?,
)

/**
 * Missing text becomes an empty string, flags become false except isEnabled, which becomes true,
 * type becomes HOME, and numbers become 0. Visibility is CONNECTED only for the exact string
 * "connected"; null or any other value gives DISCONNECTED. The page form below maps each result
 * into a new list, and a null page or null results give an empty list.
 */
fun ApiBanner.map(): Banner = Banner(
    link = link ?: "",
    image = image ?: "",
    categoryId = categoryId ?: "",
    isFeatured = isFeatured ?: false,
    type = type ?: BannerType.HOME,
    name = name ?: "",
    title = title ?: "",
    subtitle = subtitle ?: "",
    buttonText = buttonText ?: "",
    isEnabled = isEnabled ?: true,
    visibility = if (visibility == "connected") ConnectionState.CONNECTED else ConnectionState.DISCONNECTED,
    position = position ?: 0,
    isAutoSwipeEnabled = isAutoSwipeEnabled ?: false,
    autoSwipeDelay = autoSwipeDelay ?: 0,
)

/**
 * A null page gives an empty list.
 */
@JvmName("mapBanners")
fun PaginatedResult<ApiBanner>?.map(): MutableList<Banner> =
    this?.results?.mapTo(ArrayList()) { it.map() } ?: ArrayList()
