package com.renravia.labellevie.data.models.response

import com.google.gson.annotations.SerializedName
import com.renravia.labellevie.domain.entities.CartItem
import com.renravia.labellevie.domain.entities.Product
import ze.Cart
import java.math.BigDecimal

/** The member's cart on the backend. */
data class ApiCart(
    val id: Int?,
    @SerializedName("cart_items")
    val cartItems: List<ApiCartItem>?,
)

data class ApiCartItem(
    val id: String?,
    val product: ApiProduct?,
    val quantity: Int?,
)

data class ApiProduct(
    val id: String?,
    val name: String?,
    val price: BigDecimal?,
    @SerializedName("vendor_id")
    val vendorId: String?,
    @SerializedName("pack_price")
    val packPrice: BigDecimal?,
    @SerializedName("category_id")
    val categoryId: String?,
    @SerializedName("category_name")
    val categoryName: String?,
    val brand: String?,
)

fun ApiProduct.map(): Product = Product(
    id = id.orEmpty(),
    name = name.orEmpty(),
    price = price ?: BigDecimal.ZERO,
    vendorId = vendorId.orEmpty(),
    packPrice = packPrice ?: price ?: BigDecimal.ZERO,
    categoryId = categoryId,
    categoryName = categoryName,
    brand = brand,
)

fun ApiCart.map(): Cart = Cart(
    id = id ?: 0,
    cartItems = cartItems.orEmpty().map { CartItem(it.id.orEmpty(), it.product?.map(), it.quantity ?: 0) },
)

/** A line to put in the cart. */
data class ApiCartLine(
    @SerializedName("product_id")
    val productId: String,
    val quantity: Int,
)

/** Lines to add to the backend cart. */
data class ApiCartMergeBody(val items: List<ApiCartLine>)

/** An order as the pending-orders call lists it. */
data class ApiOrderSummary(val id: Int?, val status: String?, val amount: BigDecimal?)

/** The member's default alternate (the delivery point the catalogue is served from). */
data class ApiDefaultAlternate(val alternate: String?)

/** The member's choice to allow a product to be replaced when out of stock. */
data class ApiReplaceAllowedBody(@SerializedName("replace_allowed") val replaceAllowed: Boolean)
