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
import com.renravia.labellevie.data.models.request.CardBody
import com.renravia.labellevie.data.models.response.ApiCreditCard
import com.renravia.labellevie.data.models.response.ApiPaymentMethod
import com.renravia.labellevie.data.models.response.ApiTrProviderAuthLink
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.PATCH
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

    // issue 8: saved cards, payment provider (PSP), meal-voucher provider auth links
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
