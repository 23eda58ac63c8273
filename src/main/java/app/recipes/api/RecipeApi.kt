/*
 * Declares the Retrofit endpoints for product lists, recipes, purchases and promo codes, with
 * paths resolved against the client's base URL. Suspend methods return the decoded body directly
 * and throw on non-2xx responses. Methods returning Call do nothing until the caller executes or
 * enqueues the call.
 */
package app.recipes.api

import com.renravia.labellevie.data.models.request.AddProductToProductListBody
import com.renravia.labellevie.data.models.request.RecipeProductsBody
import com.renravia.labellevie.data.models.response.ApiProductList
import com.renravia.labellevie.data.models.response.ApiPromoCodeCheck
import com.renravia.labellevie.data.models.response.recipe.RecipeBody
import com.renravia.labellevie.data.models.response.recipe.RecipeBodyRows
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface RecipeApi {

    @GET("products/lists")
    suspend fun getProductLists(): List<ApiProductList>


    @GET("recettes/recipes/favorites")
    fun getFavoriteRecipes(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Call<RecipeBodyRows>

    @GET("recettes/recipes")
    fun getRecipes(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Call<RecipeBodyRows>

    /**
     * Same endpoint and parameters as getRecipes, but suspending and returning the body instead of
     * a Call.
     */
    @GET("recettes/recipes")
    suspend fun fetchRecipes(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): RecipeBodyRows

    /**
     * The full request URL comes from url, either absolute or relative to the base URL, and offset
     * and limit are appended as query parameters. When either is null, Retrofit leaves that
     * parameter out entirely.
     */
    @GET
    suspend fun fetchNextRecipePage(
        @Url url: String,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?
    ): RecipeBodyRows


    @GET("recettes/recipes/purchased")
    fun getPurchasedRecipes(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Call<RecipeBodyRows>

    @GET("recettes/recipes/{id}/products")
    fun getRecipeProducts(
        @Path("id") id: Int
    ): Call<RecipeBody>


    /**
     * The code goes into the path segment and is URL-encoded there, so characters such as slashes
     * cannot change the route.
     */
    @GET("code-promo/{code}/verify")
    suspend fun verifyPromoCode(
        @Path("code") code: String
    ): ApiPromoCodeCheck

    @POST("recettes/recipes/{id}/favorite")
    fun favoriteRecipe(
        @Path("id") id: Int
    ): Call<RecipeBody>

    /**
     * The body is serialized by the Retrofit instance's configured converter.
     */
    @POST("recettes/recipes/{id}/buy")
    fun purchaseRecipe(
        @Path("id") recipeId: Int,
        @Body body: RecipeProductsBody
    ): Call<RecipeBody>
    @POST("products/lists/{listId}/products")
    suspend fun addProductToList(
        @Path("listId") listId: String,
        @Body body: AddProductToProductListBody
    ): ApiProductList

    /**
     * Both ids are path segments; the response is the list as the server returns it after the
     * change.
     */
    @DELETE("products/lists/{listId}/products/{productId}")
    suspend fun removeProductFromList(
        @Path("listId") listId: String,
        @Path("productId") productId: String
    ): ApiProductList

    @DELETE("products/lists/{listId}/products")
    suspend fun clearProductList(
        @Path("listId") listId: String
    ): ApiProductList
}
