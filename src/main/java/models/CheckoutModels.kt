package models

import com.google.gson.annotations.SerializedName

/** The cart was fetched from the backend. */
class CartFetched

/** The backend's answer on a promo code: valid or not (errorMessage), its discount on the cart, its minimum amount. */
data class PromoCodeVerification(
    val code: String,
    @SerializedName("is_valid")
    val isValid: Boolean,
    val discount: Double,
    @SerializedName("error_message")
    val errorMessage: String?,
    @SerializedName("minimum_amount")
    val minimumAmount: Double,
    val description: String?,
)
