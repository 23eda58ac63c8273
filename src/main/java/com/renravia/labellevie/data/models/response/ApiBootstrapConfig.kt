/*
 * Gson maps the JSON bootstrap configuration onto this read-only data class. SerializedName binds
 * each property to its snake_case key, so Kotlin names can differ from the keys:
 * header_default_text becomes headerText. Every field is nullable, so a key missing from the
 * response leaves that field null.
 */
package com.renravia.labellevie.data.models.response

import com.renravia.labellevie.domain.entities.PaymentDetailType
import com.google.gson.annotations.SerializedName

/**
 * couvertProductPrice arrives as a string, not a number, and is kept unparsed.
 */
data class ApiBootstrapConfig(
    @SerializedName("header_default_text")
    val headerText: String?,
    @SerializedName("header_postal_code_no_result_text")
    val headerPostalCodeNoResultText: String?,
    @SerializedName("bottom_push_banner")
    val pushBanner: ApiPushBanner?,
    @SerializedName("payement_detail_types")
    val paymentDetailTypes: List<PaymentDetailType>?,
    @SerializedName("couvert_product_id")
    val couvertProductId: Int?,
    @SerializedName("couvert_product_price")
    val couvertProductPrice: String?,
    @SerializedName("cafet_promo_codes")
    val cafetPromoCodes: List<ApiPromoCode>?,
    @SerializedName("canteen_promo_codes")
    val canteenPromoCodes: List<ApiPromoCode>?,
    @SerializedName("end_of_life")
    val endOfLife: ApiEndOfLife?,
    @SerializedName("trustpilot")
    val trustpilot: ApiTrustpilot?,
    @SerializedName("crisp")
    val crisp: ApiCrispConfig?,
    @SerializedName("available_formula_types")
    val formulaTypes: List<ApiFormulaType>?,
    @SerializedName("part_types_definitions")
    val partTypesDefinitions: List<ApiFormulaPartTypeDefinition>?,
    @SerializedName("sponsor")
    val sponsor: ApiSponsor?,
)
