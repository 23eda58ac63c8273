package api

import com.renravia.labellevie.data.models.request.BuyBulkProductBody
import com.renravia.labellevie.data.models.request.CartItemBody
import com.renravia.labellevie.data.models.request.LoginBody
import com.renravia.labellevie.data.models.request.RegisterBody
import com.renravia.labellevie.data.models.request.ResetPasswordBody
import com.renravia.labellevie.data.models.request.ResetPasswordConfirmBody
import com.renravia.labellevie.data.models.response.ApiAddress
import com.renravia.labellevie.data.models.response.ApiAuthToken
import com.renravia.labellevie.data.models.response.ApiBanner
import com.renravia.labellevie.data.models.response.ApiCategory
import com.renravia.labellevie.data.models.response.ApiExtraCategories
import com.renravia.labellevie.data.models.response.ApiGodson
import com.renravia.labellevie.data.models.response.ApiMember
import com.renravia.labellevie.data.models.response.ApiProduct
import com.renravia.labellevie.data.models.response.PaginatedResult
import com.renravia.labellevie.data.models.response.ApiCart
import com.renravia.labellevie.domain.entities.recipe.Recipe
import com.renravia.labellevie.data.models.response.ApiCartMergeBody
import com.renravia.labellevie.data.models.response.ApiCartValidation
import com.renravia.labellevie.data.models.response.ApiDefaultAlternate
import com.renravia.labellevie.data.models.response.ApiOrderSummary
import com.renravia.labellevie.data.models.response.ApiReplaceAllowedBody
import com.renravia.labellevie.data.models.response.ApiSecretCodes
import com.renravia.labellevie.data.models.request.ApiAddressBody
import com.renravia.labellevie.data.models.request.ApiShippingAddressBody
import com.renravia.labellevie.data.models.response.ApiAlternateStock
import com.renravia.labellevie.data.models.response.ApiPostalCodeInfo
import com.renravia.labellevie.domain.entities.ShippingTime
import com.renravia.labellevie.data.models.request.MemberInfoBody
import com.renravia.labellevie.data.models.request.OptinBody
import com.renravia.labellevie.data.models.request.PaymentConfirmation
import com.renravia.labellevie.data.models.request.PaymentIntentBody
import com.renravia.labellevie.data.renravia.models.request.ConfirmPaymentBody
import com.renravia.labellevie.domain.entities.PaymentResponse
import models.PromoCodeVerification
import com.renravia.labellevie.data.models.request.CardBody
import com.renravia.labellevie.data.models.response.ApiCreditCard
import com.renravia.labellevie.data.models.response.ApiPaymentMethod
import com.renravia.labellevie.data.models.response.ApiTrProviderAuthLink
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.PATCH
import retrofit2.http.PUT
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The backend's session, member and catalogue calls. Each returns the body; an HTTP error is
 * thrown as retrofit2.HttpException, which safeApiCall turns into an ApiError.
 */
interface AuthApi {
    @POST("api/v1/auth/login")
    suspend fun login(@Body body: LoginBody): ApiAuthToken

    @POST("api/v1/auth/register")
    suspend fun register(@Body body: RegisterBody): ApiAuthToken

    @POST("api/v1/auth/logout")
    suspend fun logout()

    @POST("api/v1/auth/password/reset")
    suspend fun resetPassword(@Body body: ResetPasswordBody)

    /** Sets the new password with the token of the reset link. */
    @POST("api/v1/auth/password/reset/confirm")
    suspend fun resetPasswordConfirm(@Body body: ResetPasswordConfirmBody)

    @GET("api/v1/members/me")
    suspend fun fetchMember(@Query("fetch_parents") fetchParents: Boolean): ApiMember

    @GET("api/v1/members")
    suspend fun fetchMembers(): PaginatedResult<ApiMember>

    @GET("api/v1/categories")
    suspend fun getCategories(): List<ApiCategory>

    @GET("api/v1/banners")
    suspend fun fetchBanners(): PaginatedResult<ApiBanner>

    @GET("api/v1/categories/{id}/recipes")
    suspend fun fetchCategoryRecipes(@Path("id") categoryId: String): PaginatedResult<Recipe>

    /** Addresses matching a postal code, a name or a city (3 characters or more), of one type if given. */
    @GET("api/v1/postal_codes/find")
    suspend fun findAddresses(@Query("q") query: String, @Query("type") type: String?): List<ApiAddress>

    /** A marketing operation's categories; its endpoint names the extra-categories call. */
    @GET
    suspend fun getExtraCategories(@Url endpoint: String): ApiExtraCategories

    @GET("api/v1/cart")
    suspend fun getCart(): ApiCart

    /** Adds the lines to the cart (quantities add up). */
    @POST("api/v1/cart/merge")
    suspend fun mergeCart(@Body body: ApiCartMergeBody): ApiCart

    /** Takes out of the cart what exceeds the stock. */
    @POST("api/v1/cart/validate")
    suspend fun validateCart(): ApiCartValidation

    @DELETE("api/v1/cart")
    suspend fun emptyCart(): ApiCart

    /** A category's products (its sub-categories' too), one page, in the order [sort] names. */
    @GET("api/v1/categories/{id}/products")
    suspend fun fetchCategoryProducts(
        @Path("id") categoryId: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("sort") sort: String?,
    ): PaginatedResult<ApiProduct>

    @GET("api/v1/products/{id}")
    suspend fun fetchProduct(@Path("id") productId: String): ApiProduct

    /**
     * Sets a cart line (quantity 0 removes it). A visitor's cart is named by [authToken]; without
     * one the backend starts a cart and answers its token.
     */
    @POST("api/v1/cart/items")
    suspend fun addCartItem(@Body body: CartItemBody, @Query("slot") slotKey: String?, @Query("auth_token") authToken: String?): ApiCart

    /** Adds several units of one product at once. */
    @POST("api/v1/cart/bulk")
    suspend fun buyBulkProduct(@Body body: BuyBulkProductBody, @Query("slot") slotKey: String?, @Query("auth_token") authToken: String?): ApiCart

    @GET("api/v1/orders")
    suspend fun fetchOrders(@Query("status") status: String?): List<ApiOrderSummary>

    @GET("api/v1/members/me/alternate")
    suspend fun fetchDefaultAlternate(): ApiDefaultAlternate

    @PATCH("api/v1/members/me/replace-allowed")
    suspend fun updateReplaceAllowed(@Body body: ApiReplaceAllowedBody): ApiMember

    @GET("api/v1/members/me/secret_codes")
    suspend fun fetchSecretCodes(): ApiSecretCodes

    /** The members who signed up with the member's referral code. */
    @GET("api/v1/members/me/godsons")
    suspend fun fetchGodsons(): List<ApiGodson>

    // The member's addresses, the delivery address, slots, postal codes
    @GET("api/v1/members/me/addresses")
    suspend fun fetchAddresses(): List<ApiAddress>

    @POST("api/v1/members/me/addresses")
    suspend fun addAddress(@Body body: ApiAddressBody): ApiAddress

    @PUT("api/v1/members/me/addresses/{id}")
    suspend fun updateAddress(@Path("id") addressId: Int, @Body body: ApiAddressBody): ApiAddress

    /** The member's delivery address (the cart's): one of theirs by id, or a delivery point by hash. */
    @POST("api/v1/members/me/shipping_address")
    suspend fun saveShippingAddress(@Body body: ApiShippingAddressBody): ApiMember

    /** Joins a canteen: it becomes the member's delivery address. */
    @POST("api/v1/canteens/{uuid}/join")
    suspend fun joinCanteen(@Path("uuid") canteenUuid: String): ApiMember

    /** The cart's products that [alternate] lacks, wholly or partly. */
    @GET("api/v1/cart/alternate_stock")
    suspend fun fetchAlternateStock(@Query("alternate") alternate: String): ApiAlternateStock

    @GET("api/v1/addresses/{id}/shipping_times")
    suspend fun fetchShippingTimes(@Path("id") addressId: String): List<ShippingTime>

    /** A canteen's slots by its canteen id, or a B2C point's by its hash. */
    @GET("api/v1/canteens/shipping_times")
    suspend fun fetchCanteenShippingTimes(@Query("id") id: String, @Query("is_b2c") isB2c: Boolean): List<ShippingTime>

    @GET("api/v1/postal_codes/{code}")
    suspend fun fetchPostalCodeInfo(@Path("code") postalCode: String): List<ApiPostalCodeInfo>
    // Checkout
    /** Checks a promo code against the member's cart: valid or why not, and its discount. */
    @GET("api/v1/code-promo/{code}/verify")
    suspend fun verifyPromoCode(@Path("code") code: String): PromoCodeVerification

    @PATCH("api/v1/members/me")
    suspend fun updateMemberInfo(@Body body: MemberInfoBody): ApiMember

    @PATCH("api/v1/members/me/optin")
    suspend fun updateOptin(@Body body: OptinBody): ApiMember

    /** Creates the order from the cart and starts its payment. */
    @POST("api/v1/orders/confirm-payment")
    suspend fun confirmPayment(@Body body: ConfirmPaymentBody): PaymentResponse

    /** Creates the order from the cart; it is paid on the web payment page the answer names. */
    @POST("api/v1/orders/confirm-payment-async")
    suspend fun confirmPaymentAsync(@Body body: ConfirmPaymentBody): PaymentResponse

    /** Confirms the order's payment again once its next action (3-D Secure) is done. */
    @POST("api/v1/orders/{id}/confirm-payment")
    suspend fun confirmPaymentAfterRequiredAction(@Path("id") orderId: String, @Body body: PaymentIntentBody): PaymentConfirmation

    @GET("api/v1/orders/{id}")
    suspend fun fetchOrder(@Path("id") orderId: String): ApiOrderSummary
    // Saved cards, payment provider (PSP), meal-voucher provider auth links
    @GET("api/v1/payment/cards")
    suspend fun fetchCreditCards(): List<ApiCreditCard>

    @POST("api/v1/payment/cards")
    suspend fun saveCard(@Body body: CardBody): ApiCreditCard

    @DELETE("api/v1/payment/cards/{id}")
    suspend fun deleteCard(@Path("id") cardId: Int)

    @PATCH("api/v1/payment/cards/{id}/default")
    suspend fun setDefaultCard(@Path("id") cardId: Int): ApiCreditCard

    /** What adding a card with the member's payment provider [psp] needs (the member's main one without it). */
    @GET("api/v1/payment/psp")
    suspend fun fetchMainPsp(@Query("psp") psp: String?): ApiPaymentMethod

    @GET("api/v1/payment/tr_providers/{name}/auth_link")
    suspend fun fetchProviderAuthLink(@Path("name") providerName: String): ApiTrProviderAuthLink
}
