/*
 * Reads the member payload with Gson and maps it, alone or as one page of a list, to the domain
 * Member. Missing counters, flags and lists get fixed defaults, while optional profile fields stay
 * null.
 */
package com.renravia.labellevie.data.models.response

import com.google.gson.annotations.SerializedName
import com.renravia.labellevie.domain.entities.PaymentType
import com.renravia.labellevie.domain.entities.PromoCode
import com.renravia.labellevie.domain.entities.Member

/**
 * Only the fields with a default value may be absent from the constructor call; in JSON, any key
 * may be missing.
 */
data class ApiMember(
    @SerializedName("user_id")
    val userId: Int?,
    val email: String?,
    @SerializedName("first_name")
    val firstName: String?,
    @SerializedName("last_name")
    val lastName: String?,
    @SerializedName("nb_orders")
    val nbOrders: Int?,
    @SerializedName("is_staff")
    val isStaff: Boolean?,
    @SerializedName("default_shipping_address")
    val defaultShippingAddress: ApiAddress?,
    val alternates: List<String>?,
    @SerializedName("referral_code")
    val referralCode: String? = null,
    @SerializedName("payment_method_type")
    val paymentMethodType: PaymentType? = null,
    val sex: Int? = null,
    val phone: String? = null,
    val birthdate: String? = null,
    val optin: Boolean? = null,
    @SerializedName("promo_codes")
    val promoCodes: List<PromoCode>? = null,
    @SerializedName("main_psp")
    val mainPsp: String? = null,
)

/**
 * A missing userId becomes 0 and a missing email "", the counters 0, the flags false and the lists
 * empty. The default address is mapped only when present.
 */
fun ApiMember.map(): Member = Member(
    userId = userId ?: 0,
    email = email ?: "",
    firstName = firstName,
    lastName = lastName,
    nbOrders = nbOrders ?: 0,
    isStaff = isStaff ?: false,
    defaultShippingAddress = defaultShippingAddress?.map(),
    alternates = alternates ?: emptyList(),
    referralCode = referralCode,
    paymentMethodType = paymentMethodType,
    sex = sex,
    phone = phone,
    birthdate = birthdate,
    optin = optin ?: false,
    promoCodes = promoCodes.orEmpty(),
    mainPsp = mainPsp,
)

/**
 * A page whose results are null gives an empty list, and the next page is not fetched. The JVM
 * name mapMembers keeps it apart from any other map on PaginatedResult after erasure.
 */
@JvmName("mapMembers")
fun PaginatedResult<ApiMember>.map(): List<Member> = results?.map { it.map() } ?: emptyList()
