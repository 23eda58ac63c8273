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
    /** The token of a visitor's cart, which later calls name it by; null for a member's cart. */
    @SerializedName("auth_token")
    val authToken: String? = null,
    val discount: BigDecimal? = null,
    @SerializedName("payment_details")
    val paymentDetails: List<com.renravia.labellevie.domain.entities.PaymentDetail>? = null,
)

data class ApiCartItem(
    val id: String?,
    val product: ApiProduct?,
    val quantity: Int?,
    val option: ApiProductOption? = null,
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
    @SerializedName("picture_thumbnail")
    val pictureThumbnail: String? = null,
    @SerializedName("is_hot_choice_enabled")
    val isHotChoiceEnabled: Boolean? = null,
    @SerializedName("formula_part_type")
    val formulaPartType: String? = null,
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
    pictureThumbnail = pictureThumbnail.orEmpty(),
    isHotChoiceEnabled = isHotChoiceEnabled ?: false,
    formulaPartType = formulaPartType,
)

fun ApiCart.map(): Cart = Cart(
    id = id ?: 0,
    cartItems = cartItems.orEmpty().map { line ->
        val product = line.product?.map()?.apply { line.option?.let { setHotChoice(it.isHot) } }
        CartItem(line.id.orEmpty(), product, line.quantity ?: 0)
    },
    authToken = authToken,
    discount = discount ?: BigDecimal.ZERO,
    paymentDetails = paymentDetails.orEmpty(),
)

/** The cart, as the add-to-cart error names it (cart error parser). */
@JvmName("mapCart")
fun map(apiCart: ApiCart): Cart = apiCart.map()

/** An error body naming one error per product. */
data class ApiCartWithErrors(val cart: ApiCart?, val errors: List<ApiCartProductError>?)

data class ApiCartProductError(@SerializedName("product_id") val productId: String?, val error: String?)

/** An error body with one error. */
data class ApiCartWithError(val cart: ApiCart?, val error: String?)

/** The option of a cart line: hot (true) or cold (false). */
data class ApiProductOption(@SerializedName("is_hot") val isHot: Boolean)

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
