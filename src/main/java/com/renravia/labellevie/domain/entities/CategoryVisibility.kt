package com.renravia.labellevie.domain.entities

import com.renravia.labellevie.data.repositories.MemberRepository

/**
 * Whether the category may show to the current user. Every rule of its visibility list must pass
 * ("connected", "disconnected", "staff", "has_orders"); unknown rules are ignored, and no rule
 * shows the category.
 */
val Category.isVisible: Boolean
    get() = visibility.orEmpty().all { rule ->
        when (rule) {
            "connected" -> MemberRepository.isConnected()
            "disconnected" -> !MemberRepository.isConnected()
            "staff" -> MemberRepository.getMember()?.isStaff == true
            "has_orders" -> (MemberRepository.getMember()?.nbOrders ?: 0) > 0
            else -> true
        }
    }
