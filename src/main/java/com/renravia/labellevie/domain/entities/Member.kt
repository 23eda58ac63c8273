package com.renravia.labellevie.domain.entities

data class Member(
    val userId: Int,
    val email: String,
    val firstName: String?,
    val lastName: String?,
    val nbOrders: Int,
    val isStaff: Boolean,
    val defaultShippingAddress: Address?,
    val alternates: List<String>,
) {
    fun fullName(): String = listOfNotNull(firstName, lastName).joinToString(" ")
}
