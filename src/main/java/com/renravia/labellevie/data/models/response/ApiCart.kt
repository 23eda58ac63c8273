package com.renravia.labellevie.data.models.response

import com.google.gson.annotations.SerializedName
import com.renravia.labellevie.domain.entities.CartItem
import com.renravia.labellevie.domain.entities.Order
import com.renravia.labellevie.domain.entities.OrderProduct
import com.renravia.labellevie.domain.entities.Product
import ze.Cart
import java.math.BigDecimal
import java.time.ZonedDateTime

/** The member's cart on the backend. */
data class ApiCart(
    val id: Int?,
    @SerializedName("cart_items")
    val cartItems: List<ApiCartItem>?,
    /** Every line is within its product's stock. */
    @SerializedName("in_stock")
    val inStock: Boolean? = null,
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

/** An order as the orders call lists it. */
data class ApiOrderSummary(
    val id: Int?,
    val status: String?,
    val amount: BigDecimal?,
    @SerializedName("status_message")
    val statusMessage: String? = null,
    @SerializedName("order_time")
    val orderTime: String? = null,
    @SerializedName("invoice_url")
    val invoiceUrl: String? = null,
    val products: List<ApiOrderProduct>? = null,
)

data class ApiOrderProduct(
    @SerializedName("product_id")
    val productId: String?,
    val name: String?,
    val amount: BigDecimal?,
    val quantity: Int?,
)

fun ApiOrderSummary.map(): Order = Order(
    id = id ?: 0,
    amount = amount ?: BigDecimal.ZERO,
    products = products.orEmpty().map { OrderProduct(it.productId.orEmpty(), it.name.orEmpty(), it.amount ?: BigDecimal.ZERO, it.quantity ?: 0) },
    source = "",
    status = status.orEmpty(),
    shippingAddress = null,
    shippingTimeStart = null,
    shippingTimeEnd = null,
    displayTrustpilot = null,
    displayRateStore = null,
    orderTime = orderTime?.let { ZonedDateTime.parse(it) },
    statusMessage = statusMessage,
    invoiceUrl = invoiceUrl,
)

/** The stock check of the cart: the cart after it, and the quantities taken out, by product name. */
data class ApiCartValidation(
    val cart: ApiCart?,
    @SerializedName("items_removed")
    val itemsRemoved: Map<String, Int>?,
)

/** The member's default alternate (the delivery point the catalogue is served from). */
data class ApiDefaultAlternate(val alternate: String?)

/** The member's choice to allow a product to be replaced when out of stock. */
data class ApiReplaceAllowedBody(@SerializedName("replace_allowed") val replaceAllowed: Boolean)
