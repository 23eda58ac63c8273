package com.renravia.labellevie.domain.entities

import com.renravia.labellevie.model.banner.BannerType
import com.renravia.labellevie.data.repositories.MemberRepository
import models.ConnectionState

/**
 * visibility is the connection state in which the banner shows; autoSwipeDelay is in milliseconds.
 */
data class Banner(
    val link: String,
    val image: String,
    val categoryId: String,
    val isFeatured: Boolean,
    val type: BannerType,
    val name: String = "",
    val title: String = "",
    val subtitle: String = "",
    val buttonText: String = "",
    val isEnabled: Boolean = true,
    val visibility: ConnectionState = ConnectionState.DISCONNECTED,
    val position: Int = 0,
    val isAutoSwipeEnabled: Boolean = false,
    val autoSwipeDelay: Int = 0,
) {
    /** Enabled and meant for the current connection state. */
    val isActive: Boolean
        get() = isEnabled && visibility == if (MemberRepository.isConnected()) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED
}
