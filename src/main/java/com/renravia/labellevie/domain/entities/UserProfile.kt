package com.renravia.labellevie.domain.entities

import com.renravia.labellevie.data.repositories.MemberRepository

/** The signed-in member's profile for analytics: "staff" or "client"; null for a guest. */
val currentUserProfile: String?
    get() = MemberRepository.getMember()?.let { if (it.isStaff) "staff" else "client" }
