// Stands in for the app's backend, which cannot be had: the data the stand-in server holds in
// memory, loaded from its seed file. Passwords never leave it; tokens live only while it runs.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

internal class Store(seed: JsonObject) {
    private val members: MutableList<JsonObject> = seed.getAsJsonArray("members").map { it.asJsonObject }.toMutableList()
    val categories: JsonArray = seed.getAsJsonArray("categories")
    val banners: JsonArray = seed.getAsJsonArray("banners")
    val bootstrap: JsonObject = seed.getAsJsonObject("bootstrap")
    val config: JsonObject = seed.getAsJsonObject("config")
    private val addresses: List<JsonObject> = seed.getAsJsonArray("addresses").map { it.asJsonObject }
    val extraCategories: JsonObject = seed.getAsJsonObject("extra_categories")
    private val products: Map<String, JsonObject> = (seed.getAsJsonArray("products") + (seed.getAsJsonArray("catalogue") ?: JsonArray()))
        .map { it.asJsonObject }.associateBy { it.get("id").asString }
    private val orders: List<JsonObject> = seed.getAsJsonArray("orders").map { it.asJsonObject }

    /** Product id to quantity, per member. */
    private val carts = ConcurrentHashMap<Int, LinkedHashMap<String, Int>>()

    /** Visitors' carts by their token; their ids count down from -1. */
    private val guestCarts = ConcurrentHashMap<String, Pair<Int, LinkedHashMap<String, Int>>>()

    /** The hot (true) or cold (false) option of a cart line, by "cart id-product id". */
    private val options = ConcurrentHashMap<String, Boolean>()

    @Synchronized
    fun cart(userId: Int): JsonObject = cartJson(userId, carts[userId].orEmpty(), null)

    private fun cartJson(id: Int, lines: Map<String, Int>, token: String?): JsonObject = JsonObject().apply {
        addProperty("id", id)
        add("cart_items", JsonArray().apply {
            lines.forEach { (productId, quantity) ->
                add(JsonObject().apply {
                    addProperty("id", "$id-$productId")
                    add("product", publicProduct(products.getValue(productId)))
                    addProperty("quantity", quantity)
                    options["$id-$productId"]?.let { add("option", JsonObject().apply { addProperty("is_hot", it) }) }
                })
            }
        })
        token?.let { addProperty("auth_token", it) }
    }

    private fun publicProduct(product: JsonObject) = product.deepCopy().apply { remove("stock") }

    /** What a cart call answers: the cart, or the error body with the cart as it stays. */
    class CartAnswer(val code: Int, val body: JsonObject)

    /**
     * Sets the line of [productId] to [quantity] (0 removes it; [add] adds to it instead) in the
     * member's cart, or else in the visitor's cart that [token] names (a new one without it). The
     * stock rule: no more than the stock left.
     */
    @Synchronized
    fun setCartLine(userId: Int?, token: String?, productId: String, quantity: Int, isHot: Boolean?, add: Boolean = false): CartAnswer {
        val (id, lines, cartToken) = if (userId != null) {
            Triple(userId, carts.getOrPut(userId) { LinkedHashMap() }, null)
        } else {
            val key = token?.takeIf { guestCarts.containsKey(it) } ?: java.util.UUID.randomUUID().toString().replace("-", "")
            val (guestId, guestLines) = guestCarts.getOrPut(key) { -(guestCarts.size + 1) to LinkedHashMap() }
            Triple(guestId, guestLines, key)
        }
        fun error(code: Int, text: String) = CartAnswer(code, JsonObject().apply {
            add("cart", cartJson(id, lines, cartToken))
            add("errors", JsonArray().apply { add(JsonObject().apply { addProperty("product_id", productId); addProperty("error", text) }) })
        })
        val product = products[productId] ?: return error(404, "Produit inconnu.")
        val target = if (add) (lines[productId] ?: 0) + quantity else quantity
        if (quantity < 0 || (add && quantity <= 0)) return error(422, "Quantité invalide.")
        val stock = product.get("stock")?.asInt ?: Int.MAX_VALUE
        if (target > stock) {
            return error(422, if (stock == 0) "Ce produit est en rupture de stock." else "Il ne reste que $stock exemplaire(s) de ce produit.")
        }
        if (target == 0) lines.remove(productId) else lines[productId] = target
        if (isHot != null && target > 0) options["$id-$productId"] = isHot else if (target == 0) options.remove("$id-$productId")
        return CartAnswer(200, cartJson(id, lines, cartToken))
    }

    /** The products of [categoryId] and its sub-categories, grouped in tree order, each group in the order [sort] names. */
    fun categoryProducts(categoryId: String, sort: String?): List<JsonObject>? {
        val category = findCategory(categories, categoryId) ?: return null
        val ids = subtreeIds(category)
        val comparator: Comparator<JsonObject> = when (sort) {
            "price_asc" -> compareBy { it.get("price").asBigDecimal }
            "price_desc" -> compareByDescending { it.get("price").asBigDecimal }
            else -> Comparator { _, _ -> 0 }
        }
        return ids.flatMap { id -> products.values.filter { it.get("category_id").asString == id }.sortedWith(comparator) }
            .map { publicProduct(it) }
    }

    fun product(productId: String): JsonObject? = products[productId]?.let { publicProduct(it) }

    private fun findCategory(list: JsonArray, id: String): JsonObject? {
        list.forEach { element ->
            val category = element.asJsonObject
            if (category.get("id").asString == id) return category
            category.getAsJsonArray("children")?.let { children -> findCategory(children, id)?.let { return it } }
        }
        return null
    }

    private fun subtreeIds(category: JsonObject): List<String> =
        listOf(category.get("id").asString) + category.getAsJsonArray("children")?.flatMap { subtreeIds(it.asJsonObject) }.orEmpty()

    /** Adds the lines; null when a product is unknown, and then nothing is added. */
    @Synchronized
    fun mergeCart(userId: Int, lines: JsonArray): JsonObject? {
        val added = lines.map { it.asJsonObject.get("product_id").asString to it.asJsonObject.get("quantity").asInt }
        if (added.any { (productId, quantity) -> productId !in products || quantity <= 0 }) return null
        val cart = carts.getOrPut(userId) { LinkedHashMap() }
        added.forEach { (productId, quantity) -> cart[productId] = (cart[productId] ?: 0) + quantity }
        return cart(userId)
    }

    @Synchronized
    fun emptyCart(userId: Int): JsonObject {
        carts.remove(userId)
        return cart(userId)
    }

    fun orders(userId: Int, status: String?): JsonArray = JsonArray().apply {
        orders.filter { it.get("user_id").asInt == userId && (status == null || it.get("status").asString == status) }
            .forEach { add(it.deepCopy().apply { remove("user_id") }) }
    }

    /** Addresses whose postal code starts with, or whose name or city contains, the query; of one type if given. */
    fun findAddresses(query: String, type: String?): JsonArray = JsonArray().apply {
        val q = query.trim().lowercase()
        addresses.filter { address ->
            (type.isNullOrBlank() || address.get("type").asString.equals(type, ignoreCase = true)) &&
                (address.get("postal_code").asString.startsWith(q) ||
                    address.get("name").asString.lowercase().contains(q) ||
                    address.get("city").asString.lowercase().contains(q))
        }.forEach { add(it) }
    }

    /** Session token to user_id. */
    val tokens = ConcurrentHashMap<String, Int>()

    /** Password reset token to user_id, until used. */
    val resetTokens = ConcurrentHashMap<String, Int>()

    @Synchronized
    fun findByEmail(email: String): JsonObject? =
        members.firstOrNull { it.get("email").asString.equals(email.trim(), ignoreCase = true) }

    @Synchronized
    fun findById(userId: Int): JsonObject? = members.firstOrNull { it.get("user_id").asInt == userId }

    @Synchronized
    fun addMember(email: String, password: String, firstName: String?): JsonObject {
        val member = JsonObject().apply {
            addProperty("user_id", (members.maxOfOrNull { it.get("user_id").asInt } ?: 0) + 1)
            addProperty("email", email)
            addProperty("password", password)
            addProperty("first_name", firstName)
            add("last_name", null)
            addProperty("nb_orders", 0)
            addProperty("is_staff", false)
            add("default_shipping_address", null)
            add("alternates", JsonArray())
        }
        members.add(member)
        return member
    }

    /** The member as the app sees it: without its password and its account link. */
    fun public(member: JsonObject): JsonObject = member.deepCopy().apply {
        remove("password")
        remove("parent_id")
    }

    /** The member followed by its sub-accounts (members whose parent_id is its user_id). */
    @Synchronized
    fun account(member: JsonObject): JsonArray {
        val userId = member.get("user_id").asInt
        return JsonArray().apply {
            add(public(member))
            members.filter { it.get("parent_id")?.takeIf { id -> !id.isJsonNull }?.asInt == userId }
                .forEach { add(public(it)) }
        }
    }
}
