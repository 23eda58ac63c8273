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
    private val addresses: MutableList<JsonObject> = seed.getAsJsonArray("addresses").map { it.asJsonObject }.toMutableList()
    val extraCategories: JsonObject = seed.getAsJsonObject("extra_categories")
    private val products: Map<String, JsonObject> = (seed.getAsJsonArray("products") + (seed.getAsJsonArray("catalogue") ?: JsonArray()))
        .map { it.asJsonObject }.associateBy { it.get("id").asString }
    private val orders: MutableList<JsonObject> = seed.getAsJsonArray("orders").map { it.asJsonObject }.toMutableList()
    private val recipes: List<JsonObject> = seed.getAsJsonArray("recipes").map { it.asJsonObject }

    /** The ids of a category and of all its sub-categories; null when no category has that id. */
    fun categoryTree(id: String): Set<String>? {
        fun find(list: JsonArray): JsonObject? = list.map { it.asJsonObject }.firstNotNullOfOrNull {
            if (it.get("id").asString == id) it else it.getAsJsonArray("children")?.let(::find)
        }
        fun ids(category: JsonObject): List<String> =
            listOf(category.get("id").asString) + category.getAsJsonArray("children")?.flatMap { ids(it.asJsonObject) }.orEmpty()
        return find(categories)?.let { ids(it).toSet() }
    }

    /** The recipes of those categories. */
    fun recipesIn(categoryIds: Set<String>): JsonArray = JsonArray().apply {
        recipes.filter { it.get("category_id").asString in categoryIds }.forEach { add(it) }
    }

    /** Product id to quantity, per member. */
    private val carts = ConcurrentHashMap<Int, LinkedHashMap<String, Int>>()

    /** Visitors' carts by their token; their ids count down from -1. */
    private val guestCarts = ConcurrentHashMap<String, Pair<Int, LinkedHashMap<String, Int>>>()

    /** The part product ids of a formula line, by "cart id-formula id". */
    private val formulaParts = ConcurrentHashMap<String, List<String>>()

    /** The hot (true) or cold (false) option of a cart line, by "cart id-product id". */
    private val options = ConcurrentHashMap<String, Boolean>()

    @Synchronized
    fun cart(userId: Int): JsonObject = cartJson(userId, carts[userId].orEmpty(), null)

    private fun cartJson(id: Int, lines: Map<String, Int>, token: String?): JsonObject = JsonObject().apply {
        addProperty("id", id)
        addProperty("in_stock", lines.all { (productId, quantity) -> quantity <= stock(id, productId) })
        addProperty("discount", cartDiscount(lines))
        add("cart_items", JsonArray().apply {
            lines.forEach { (productId, quantity) ->
                add(JsonObject().apply {
                    addProperty("id", productId)
                    add("product", products[productId]?.let { publicProduct(it) } ?: formulaProduct(productId))
                    addProperty("quantity", quantity)
                    options["$id-$productId"]?.let { add("option", JsonObject().apply { addProperty("is_hot", it) }) }
                })
            }
        })
        token?.let { addProperty("auth_token", it) }
    }

    private fun publicProduct(product: JsonObject) = product.deepCopy().apply { remove("stock") }

    /** The formula category whose formula id is [formulaId]. */
    private fun formulaCategory(formulaId: String, list: JsonArray = categories): JsonObject? = list.map { it.asJsonObject }.firstNotNullOfOrNull {
        if (it.get("formula_id")?.asString == formulaId) it else it.getAsJsonArray("children")?.let { children -> formulaCategory(formulaId, children) }
    }

    /** A formula as a cart line's product: its category's name at the formula price. */
    private fun formulaProduct(formulaId: String): JsonObject {
        val category = formulaCategory(formulaId)!!
        return JsonObject().apply {
            addProperty("id", formulaId)
            addProperty("name", category.get("name").asString)
            addProperty("price", category.get("formula_price").asBigDecimal)
            addProperty("vendor_id", "")
            addProperty("pack_price", category.get("formula_price").asBigDecimal)
            addProperty("category_id", category.get("id").asString)
            addProperty("category_name", category.get("name").asString)
        }
    }

    /** What a call answers: its status code and body (for a cart call, the cart, or the error body with the cart as it stays). */
    class Answer(val code: Int, val body: JsonObject)

    /**
     * Sets the line of [productId] to [quantity] (0 removes it; [add] adds to it instead) in the
     * member's cart, or else in the visitor's cart that [token] names (a new one without it). The
     * stock rule: no more than the stock left.
     */
    @Synchronized
    fun setCartLine(userId: Int?, token: String?, productId: String, quantity: Int, isHot: Boolean?, add: Boolean = false, parts: List<String>? = null): Answer {
        val (id, lines, cartToken) = if (userId != null) {
            Triple(userId, carts.getOrPut(userId) { LinkedHashMap() }, null)
        } else {
            val key = token?.takeIf { guestCarts.containsKey(it) } ?: java.util.UUID.randomUUID().toString().replace("-", "")
            val (guestId, guestLines) = guestCarts.getOrPut(key) { -(guestCarts.size + 1) to LinkedHashMap() }
            Triple(guestId, guestLines, key)
        }
        fun error(code: Int, text: String) = Answer(code, JsonObject().apply {
            add("cart", cartJson(id, lines, cartToken))
            add("errors", JsonArray().apply { add(JsonObject().apply { addProperty("product_id", productId); addProperty("error", text) }) })
        })
        if (parts != null) formulaError(productId, parts)?.let { return error(it.first, it.second) }
        val product = products[productId]
        if (product == null && parts == null && productId !in lines) return error(404, "Produit inconnu.")
        val target = if (add) (lines[productId] ?: 0) + quantity else quantity
        if (quantity < 0 || (add && quantity <= 0)) return error(422, "Quantité invalide.")
        val stock = parts?.minOf { products.getValue(it).get("stock").asInt } ?: product?.let { it.get("stock")?.asInt ?: Int.MAX_VALUE } ?: stock(id, productId)
        if (target > stock) {
            return error(422, if (stock == 0) "Ce produit est en rupture de stock." else "Il ne reste que $stock exemplaire(s) de ce produit.")
        }
        if (target == 0) lines.remove(productId) else lines[productId] = target
        if (isHot != null && target > 0) options["$id-$productId"] = isHot else if (target == 0) options.remove("$id-$productId")
        if (parts != null && target > 0) formulaParts["$id-$productId"] = parts else if (target == 0) formulaParts.remove("$id-$productId")
        return Answer(200, cartJson(id, lines, cartToken))
    }

    /** Why [parts] make no formula [formulaId]: unknown formula, a product not of its category, or two of one part type. */
    private fun formulaError(formulaId: String, parts: List<String>): Pair<Int, String>? {
        val category = formulaCategory(formulaId) ?: return 404 to "Formule inconnue."
        val ids = subtreeIds(category)
        val partProducts = parts.map { products[it]?.takeIf { product -> product.get("category_id").asString in ids } ?: return 422 to "Ce produit ne fait pas partie de la formule." }
        val types = partProducts.map { it.get("formula_part_type")?.asString }
        if (parts.isEmpty() || null in types || types.toSet().size != types.size) return 422 to "Formule incomplète."
        return null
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

    /** A product's stock; a formula line's is its scarcest part's. */
    private fun stock(cartId: Int, productId: String): Int =
        products[productId]?.get("stock")?.asInt ?: formulaParts["$cartId-$productId"].orEmpty().minOfOrNull { products.getValue(it).get("stock").asInt } ?: 0

    /** Takes out of the cart what exceeds the stock: the cart, and the quantities taken out by product name. */
    @Synchronized
    fun validateCart(userId: Int): JsonObject {
        val removed = JsonObject()
        carts[userId]?.entries?.removeIf { line ->
            val excess = line.value - stock(userId, line.key)
            if (excess > 0) {
                removed.addProperty((products[line.key] ?: formulaProduct(line.key)).get("name").asString, excess)
                line.setValue(line.value - excess)
            }
            line.value <= 0
        }
        return JsonObject().apply {
            add("cart", cart(userId))
            add("items_removed", removed)
        }
    }

    @Synchronized
    fun emptyCart(userId: Int): JsonObject {
        carts.remove(userId)
        return cart(userId)
    }

    /** The member's orders, of one status if given; a received order has its invoice's address. */
    fun orders(userId: Int, status: String?, baseUrl: String): JsonArray = JsonArray().apply {
        orders.filter { it.get("user_id").asInt == userId && (status == null || it.get("status").asString == status) && it.get("status").asString != AWAITING_PAYMENT }
            .forEach { order ->
                add(order.deepCopy().apply {
                    remove("user_id")
                    if (get("status").asString == "received") addProperty("invoice_url", "${baseUrl}api/v1/orders/${get("id").asString}/invoice")
                })
            }
    }

    private val secretCodes: List<JsonObject> = seed.getAsJsonArray("secret_codes").map { it.asJsonObject }
    private val secretCodeLimit: Int = seed.get("secret_code_limit").asInt

    /** The member's secret codes, with the quota: how many may be used, how many were. */
    fun secretCodes(userId: Int): JsonObject = JsonObject().apply {
        val codes = secretCodes.filter { it.get("user_id").asInt == userId }
        addProperty("limit", secretCodeLimit)
        addProperty("used", codes.count { it.get("used").asBoolean })
        add("results", JsonArray().apply { codes.forEach { add(it.deepCopy().apply { remove("user_id") }) } })
    }

    /**
     * Addresses whose postal code starts with, or whose name or city contains, the query (blank or
     * "*": all); of the types given (comma-separated type or display type), else of any type. A
     * member's own addresses are found only by that member.
     */
    fun findAddresses(query: String, type: String?, userId: Int? = null): JsonArray = JsonArray().apply {
        val term = query.trim().lowercase().removePrefix("*")
        val types = type?.split(',')?.map { it.trim().lowercase() }?.filter { it.isNotEmpty() }.orEmpty()
        synchronized(this@Store) { addresses.toList() }.filter { address ->
            (address.get("user_id")?.takeIf { !it.isJsonNull }?.asInt ?: userId) == userId &&
                (types.isEmpty() || address.get("type").asString.lowercase() in types || address.string("ecommerce_display_type").lowercase() in types) &&
                (address.get("postal_code").asString.startsWith(term) ||
                    address.get("name").asString.lowercase().contains(term) ||
                    address.get("city").asString.lowercase().contains(term))
        }.forEach { add(it) }
    }

    // The member's addresses, the cart's delivery address, slots and postal codes
    private val postalCodes: List<JsonObject> = seed.getAsJsonArray("postal_codes")?.map { it.asJsonObject }.orEmpty()
    private val alternateStock: JsonObject = seed.getAsJsonObject("alternate_stock") ?: JsonObject()
    private val shippingTimes: JsonObject = seed.getAsJsonObject("shipping_times") ?: JsonObject()

    private fun JsonObject.string(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    /** The member's own addresses. */
    @Synchronized
    fun memberAddresses(userId: Int): JsonArray = JsonArray().apply {
        addresses.filter { it.get("user_id")?.takeIf { id -> !id.isJsonNull }?.asInt == userId }.forEach { add(it) }
    }

    /** Why [body] makes no address: the fields missing or wrong, by name; null when it is valid. */
    private fun addressErrors(body: JsonObject): JsonObject? {
        val errors = JsonObject()
        if (body.string("name").isBlank()) errors.addProperty("name", "Donnez un nom à cette adresse.")
        if (body.string("street").isBlank()) errors.addProperty("street", "Saisissez la rue.")
        val postalCode = body.string("postal_code")
        when {
            !Regex("\\d{5}").matches(postalCode) -> errors.addProperty("postal_code", "Le code postal doit compter 5 chiffres.")
            postalCodes.none { it.string("postal_code") == postalCode && it.get("is_delivered").asBoolean } ->
                errors.addProperty("postal_code", "Nous ne livrons pas encore ce code postal.")
        }
        if (body.string("city").isBlank()) errors.addProperty("city", "Saisissez la ville.")
        return errors.takeIf { it.size() > 0 }
    }

    /**
     * Adds a member address ([addressId] null) or updates the member's address [addressId]; its
     * main alternate is its postal code's. The address, or the errors by field (code 422), or 404.
     */
    @Synchronized
    fun saveAddress(userId: Int, addressId: Int?, body: JsonObject): Answer {
        addressErrors(body)?.let { return Answer(422, JsonObject().apply { addProperty("message", "Adresse incomplète."); add("errors", it) }) }
        val address = if (addressId == null) {
            val id = (addresses.maxOf { it.get("id").asInt }) + 1
            JsonObject().apply {
                addProperty("id", id)
                addProperty("user_id", userId)
                addProperty("type", "HOME")
                addProperty("ecommerce_display_type", "b2c")
                addProperty("hash", "home-$id")
                addProperty("profile_address_id", "PA-$id")
                addProperty("promo_code", "")
            }.also { addresses.add(it) }
        } else {
            addresses.firstOrNull { it.get("id").asInt == addressId && it.get("user_id")?.takeIf { id -> !id.isJsonNull }?.asInt == userId }
                ?: return Answer(404, JsonObject().apply { addProperty("message", "Adresse introuvable.") })
        }
        listOf("name", "street", "postal_code", "city").forEach { address.addProperty(it, body.string(it).trim()) }
        address.addProperty("main_alternate", postalCodes.first { it.string("postal_code") == body.string("postal_code") }.string("alternate"))
        return Answer(200, address)
    }

    /** The address a member may deliver to: theirs, or any address that belongs to nobody. */
    @Synchronized
    fun deliverableAddress(userId: Int, id: Int?, hash: String?): JsonObject? = addresses.firstOrNull {
        (id != null && it.get("id").asInt == id || hash != null && it.string("hash") == hash) &&
            (it.get("user_id")?.takeIf { owner -> !owner.isJsonNull }?.asInt ?: userId) == userId
    }

    /** The canteen of [canteenUuid]. */
    @Synchronized
    fun canteen(canteenUuid: String): JsonObject? = addresses.firstOrNull { it.string("canteen_uuid") == canteenUuid }

    /** The address becomes the member's delivery address (the cart's too) and its alternate the first. */
    @Synchronized
    fun selectAddress(member: JsonObject, address: JsonObject) {
        member.add("default_shipping_address", address.deepCopy().apply { remove("user_id") })
        val alternate = address.string("main_alternate")
        if (alternate.isNotEmpty()) member.add("alternates", JsonArray().apply { add(alternate); member.getAsJsonArray("alternates")?.filter { it.asString != alternate }?.forEach { add(it) } })
    }

    /** The cart's lines that [alternate] has not (enough) in stock, by product name. */
    @Synchronized
    fun alternateStock(userId: Int, alternate: String): JsonObject {
        val stock = alternateStock.getAsJsonObject(alternate)
        val notAvailable = JsonArray()
        val partiallyAvailable = JsonArray()
        carts[userId].orEmpty().forEach { (productId, quantity) ->
            val left = stock?.get(productId)?.asInt ?: stock(userId, productId)
            val name = (products[productId] ?: formulaProduct(productId)).get("name").asString
            if (left == 0) notAvailable.add(name) else if (left < quantity) partiallyAvailable.add(name)
        }
        return JsonObject().apply { add("not_available", notAvailable); add("partially_available", partiallyAvailable) }
    }

    /** The slots of an alternate that still have room. */
    fun shippingTimes(alternate: String): JsonArray = JsonArray().apply {
        shippingTimes.getAsJsonArray(alternate)?.map { it.asJsonObject }?.filter { it.get("capacity").asInt > 0 }
            ?.forEach { add(it.deepCopy().apply { remove("capacity") }) }
    }

    /** The slots of the address [id] the member may deliver to, or of the canteen (by canteen id, or by hash for a B2C point). */
    fun addressShippingTimes(userId: Int?, id: String, byHash: Boolean? = null): JsonArray? {
        val address = synchronized(this) {
            addresses.firstOrNull {
                when (byHash) {
                    null -> it.get("id").asString == id && (it.get("user_id")?.takeIf { owner -> !owner.isJsonNull }?.asInt ?: userId) == userId
                    true -> it.string("hash") == id
                    false -> it.string("canteen_id") == id
                }
            }
        } ?: return null
        return shippingTimes(address.string("main_alternate"))
    }

    /** What is known of a postal code; empty when nothing is. */
    fun postalCode(code: String): JsonArray = JsonArray().apply { postalCodes.filter { it.string("postal_code") == code }.forEach { add(it) } }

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
    fun addMember(email: String, password: String, firstName: String?, referredBy: Int? = null): JsonObject {
        val userId = (members.maxOfOrNull { it.get("user_id").asInt } ?: 0) + 1
        val member = JsonObject().apply {
            addProperty("user_id", userId)
            addProperty("email", email)
            addProperty("password", password)
            addProperty("first_name", firstName)
            add("last_name", null)
            addProperty("nb_orders", 0)
            addProperty("is_staff", false)
            add("default_shipping_address", null)
            add("alternates", JsonArray())
            addProperty("referral_code", (firstName ?: "LBV").uppercase().filter { it.isLetter() }.take(6) + userId)
            addProperty("referred_by", referredBy)
        }
        members.add(member)
        return member
    }

    /** The member as the app sees it: without its password and its account link. */
    fun public(member: JsonObject): JsonObject = member.deepCopy().apply {
        remove("password")
        remove("parent_id")
        remove("referred_by")
    }

    @Synchronized
    fun findByReferralCode(code: String): JsonObject? =
        members.firstOrNull { it.get("referral_code")?.asString.equals(code.trim(), ignoreCase = true) }

    /** The members who signed up with the member's code: first name, last name's initial, order count. */
    @Synchronized
    fun godsons(userId: Int): JsonArray = JsonArray().apply {
        members.filter { it.get("referred_by")?.takeIf { id -> !id.isJsonNull }?.asInt == userId }.forEach { godson ->
            add(JsonObject().apply {
                add("first_name", godson.get("first_name"))
                addProperty("last_name", godson.get("last_name")?.takeIf { !it.isJsonNull }?.asString?.take(1)?.plus("."))
                add("nb_orders", godson.get("nb_orders"))
            })
        }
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

    // Checkout (promo codes, payment confirmation, orders created from the cart)

    private val promoCodes: List<JsonObject> = seed.getAsJsonArray("promo_codes").map { it.asJsonObject }

    /** The cart's own discount: each product's cart_discount, per unit. */
    private fun cartDiscount(lines: Map<String, Int>): java.math.BigDecimal = lines.entries.fold(java.math.BigDecimal.ZERO) { sum, (productId, quantity) ->
        sum + (products[productId]?.get("cart_discount")?.asBigDecimal ?: java.math.BigDecimal.ZERO) * quantity.toBigDecimal()
    }

    /**
     * What the slot [slotKey] costs, as the app counts it: its extra fee, and its shipping fee
     * below its free_shipping_from unless it ships free, has no order minimum or the member is staff.
     */
    private fun slotFee(member: JsonObject, slotKey: String, subtotal: java.math.BigDecimal): java.math.BigDecimal {
        val slot = shippingTimes.entrySet().flatMap { it.value.asJsonArray.map { slot -> slot.asJsonObject } }
            .firstOrNull { it.get("key").asString == slotKey } ?: return java.math.BigDecimal.ZERO
        fun number(name: String) = slot.get(name)?.asBigDecimal ?: java.math.BigDecimal.ZERO
        fun flag(name: String) = slot.get(name)?.asBoolean == true
        val free = member.get("is_staff")?.asBoolean == true || flag("is_no_order_minimum") || flag("is_free_shipping") ||
            number("shipping_fee").signum() == 0 || subtotal >= number("free_shipping_from")
        return number("extra_fee") + if (free) java.math.BigDecimal.ZERO else number("shipping_fee")
    }

    /** The lines' prices (a unit's pack price times its quantity). */
    private fun subtotal(lines: Map<String, Int>): java.math.BigDecimal = lines.entries.fold(java.math.BigDecimal.ZERO) { sum, (productId, quantity) ->
        val product = products[productId] ?: formulaProduct(productId)
        sum + (product.get("pack_price") ?: product.get("price")).asBigDecimal * quantity.toBigDecimal()
    }

    /**
     * Checks [code] against the member's cart: unknown, expired, under its minimum amount (valid, no
     * discount), or valid with its discount (an amount, at most the cart; or a percentage).
     */
    @Synchronized
    fun verifyPromoCode(userId: Int, code: String): JsonObject = JsonObject().apply {
        addProperty("code", code)
        val promo = promoCodes.firstOrNull { it.get("code").asString.equals(code.trim(), ignoreCase = true) }
        val lines = carts[userId].orEmpty()
        val amount = subtotal(lines) - cartDiscount(lines)
        val error = when {
            promo == null -> "Ce code promo n'existe pas."
            java.time.LocalDate.parse(promo.get("expires").asString).isBefore(java.time.LocalDate.now()) -> "Ce code promo a expiré."
            else -> null
        }
        addProperty("is_valid", error == null)
        addProperty("error_message", error)
        val minimum = promo?.get("minimum_amount")?.asBigDecimal ?: java.math.BigDecimal.ZERO
        addProperty("minimum_amount", minimum)
        addProperty("description", promo?.get("description")?.takeIf { !it.isJsonNull }?.asString)
        val discount = when {
            error != null || amount < minimum -> java.math.BigDecimal.ZERO
            promo!!.get("type").asString == "percent" -> (amount * promo.get("value").asBigDecimal).divide(java.math.BigDecimal(100), 2, java.math.RoundingMode.HALF_UP)
            else -> promo.get("value").asBigDecimal.min(amount)
        }
        addProperty("discount", discount)
    }

    /**
     * Creates the order from the member's cart (address, slot, gift message, stock and promo code
     * checked) and starts its payment by the means [body] names: cash is paid at delivery (the
     * order is placed now); the Stripe sheet, a saved card (3-D Secure first) and the web payment
     * page leave it awaiting its payment. [Answer] code 422 with a message when a check fails.
     */
    @Synchronized
    fun confirmPayment(member: JsonObject, body: JsonObject, async: Boolean, baseUrl: String): Answer {
        val userId = member.get("user_id").asInt
        fun refuse(text: String) = Answer(422, JsonObject().apply { addProperty("message", text) })
        val lines = carts[userId].orEmpty()
        if (lines.isEmpty()) return refuse("Votre panier est vide.")
        val addressId = body.get("shipping_address")?.asInt ?: -1
        if (addressId <= 0) return refuse("Veuillez choisir une adresse de livraison.")
        val address = addresses.firstOrNull { it.get("id").asInt == addressId }
            ?: member.get("default_shipping_address")?.takeIf { it.isJsonObject && it.asJsonObject.get("id").asInt == addressId }?.asJsonObject
            ?: return refuse("Adresse de livraison inconnue.")
        val slotKey = body.get("slot_key")?.takeIf { !it.isJsonNull }?.asString
        if (slotKey.isNullOrBlank()) return refuse("Veuillez choisir un créneau de livraison.")
        if (lines.any { (productId, quantity) -> quantity > stock(userId, productId) }) return refuse("Certains produits ne sont plus en stock.")
        val giftMessage = body.get("gift_message")?.takeIf { !it.isJsonNull }?.asString
        if (body.get("is_gift")?.asBoolean == true && giftMessage.isNullOrBlank()) return refuse("Veuillez saisir votre message cadeau.")
        val subtotal = subtotal(lines)
        var amount = subtotal - cartDiscount(lines)
        body.get("codepromo")?.takeIf { !it.isJsonNull }?.asString?.let { code ->
            val promo = verifyPromoCode(userId, code)
            if (!promo.get("is_valid").asBoolean) return refuse(promo.get("error_message").asString)
            amount -= promo.get("discount").asBigDecimal
        }
        amount += slotFee(member, slotKey, subtotal)
        val paymentType = body.get("payment_type")?.takeIf { !it.isJsonNull }?.asString
        val cash = body.get("cash")?.asInt == 1
        val card = body.get("card")?.takeIf { !it.isJsonNull }?.asInt
        if (!async && !cash && paymentType != "PAYMENT_SHEET" && card == null) return refuse("Veuillez sélectionner un moyen de paiement.")
        orders.removeIf { it.get("user_id").asInt == userId && it.get("status").asString == AWAITING_PAYMENT }
        val orderId = (orders.maxOfOrNull { it.get("id").asInt } ?: 10000) + 1
        val secret = "pi_${orderId}_secret_" + java.util.UUID.randomUUID().toString().take(8)
        val order = JsonObject().apply {
            addProperty("id", orderId)
            addProperty("user_id", userId)
            addProperty("status", AWAITING_PAYMENT)
            addProperty("amount", amount.max(java.math.BigDecimal.ZERO).setScale(2, java.math.RoundingMode.HALF_UP))
            addProperty("order_time", java.time.OffsetDateTime.now().withNano(0).toString())
            add("shipping_address", address.deepCopy())
            addProperty("slot_key", slotKey)
            addProperty("gift_message", giftMessage)
            addProperty("tranquility", body.get("tranquility")?.asBoolean ?: false)
            addProperty("client_secret", secret)
            add("products", JsonArray().apply {
                lines.forEach { (productId, quantity) ->
                    val product = products[productId] ?: formulaProduct(productId)
                    add(JsonObject().apply {
                        addProperty("product_id", productId)
                        add("name", product.get("name"))
                        add("amount", product.get("pack_price") ?: product.get("price"))
                        addProperty("quantity", quantity)
                    })
                }
            })
        }
        orders.add(order)
        val answer = JsonObject().apply { addProperty("order_id", orderId.toString()) }
        when {
            async -> answer.addProperty("payment_url", "${baseUrl}payment/page/$orderId")
            cash -> { placeOrder(order); answer.addProperty("is_success", true) }
            paymentType == "PAYMENT_SHEET" -> answer.apply {
                addProperty("is_stripe", true)
                addProperty("payment_intent_client_secret", secret)
                addProperty("customer_key", "cus_$userId")
                addProperty("ephemeral_key", "ek_test_" + secret.takeLast(8))
                addProperty("publishable_key", "pk_test_stand_in")
                addProperty("merchant_display_name", "La Belle Vie")
            }
            else -> answer.apply {
                addProperty("requires_action", true)
                addProperty("payment_intent_client_secret", secret)
            }
        }
        return Answer(200, answer)
    }

    /**
     * The order is paid (or to be paid at delivery): it is placed, its products leave the stock,
     * the cart is empty, the member has one order more.
     */
    private fun placeOrder(order: JsonObject) {
        val userId = order.get("user_id").asInt
        order.getAsJsonArray("products").map { it.asJsonObject }.forEach { line ->
            products[line.get("product_id").asString]?.takeIf { it.has("stock") }?.let {
                it.addProperty("stock", it.get("stock").asInt - line.get("quantity").asInt)
            }
        }
        order.addProperty("status", "pending")
        order.addProperty("status_message", "En préparation")
        carts.remove(userId)
        findById(userId)?.let { it.addProperty("nb_orders", it.get("nb_orders").asInt + 1) }
    }

    /** The payment provider says the intent [clientSecret] succeeded: its order is placed. False for no such order awaiting payment. */
    @Synchronized
    fun paymentSucceeded(clientSecret: String): Boolean {
        val order = orders.firstOrNull { it.get("client_secret")?.asString == clientSecret && it.get("status").asString == AWAITING_PAYMENT } ?: return false
        placeOrder(order)
        return true
    }

    /** The web payment page's outcome for order [orderId] ("paid" places it). */
    @Synchronized
    fun webPaymentOutcome(orderId: Int, paid: Boolean): Boolean {
        val order = orders.firstOrNull { it.get("id").asInt == orderId && it.get("status").asString == AWAITING_PAYMENT } ?: return false
        if (paid) placeOrder(order)
        return true
    }

    /** The member's order [orderId]; null if it is another member's or none. */
    @Synchronized
    fun order(userId: Int, orderId: String): JsonObject? =
        orders.firstOrNull { it.get("id").asString == orderId && it.get("user_id").asInt == userId }?.deepCopy()?.apply {
            remove("user_id")
            remove("client_secret")
        }

    /** Saves the member's sex, names and phone (a French number); null with the refusal's message otherwise. */
    @Synchronized
    fun updateMemberInfo(member: JsonObject, body: JsonObject): String? {
        val first = body.get("first_name")?.asString.orEmpty()
        val last = body.get("last_name")?.asString.orEmpty()
        val phone = body.get("phone")?.asString.orEmpty().replace(" ", "")
        if (first.isBlank() || last.isBlank()) return "Le prénom et le nom sont requis."
        if (!phone.matches(Regex("^(0[1-9]\\d{8}|\\+33[1-9]\\d{8})$"))) return "Le numéro de téléphone n'est pas valide."
        member.addProperty("first_name", first)
        member.addProperty("last_name", last)
        member.addProperty("phone", phone)
        member.add("sex", body.get("sex"))
        member.add("birthdate", body.get("birthdate"))
        return null
    }

    companion object {
        const val AWAITING_PAYMENT = "awaiting_payment"
    }

    // Saved cards, payment provider sessions, meal-voucher provider links
    private val cards: MutableList<JsonObject> =
        seed.getAsJsonArray("payment_cards")?.map { it.asJsonObject }?.toMutableList() ?: mutableListOf()

    /** Member id to the meal-voucher providers where the member already has a token. */
    private val trTokens: JsonObject = seed.getAsJsonObject("tr_provider_tokens") ?: JsonObject()

    /** Open Checkout payment sessions: id to (secret, member id). */
    private val paymentSessions = ConcurrentHashMap<String, Pair<String, Int>>()

    @Synchronized
    fun cards(userId: Int): JsonArray = JsonArray().apply {
        cards.filter { it.get("user_id").asInt == userId }.forEach { add(publicCard(it)) }
    }

    private fun publicCard(card: JsonObject) = card.deepCopy().apply { remove("user_id") }

    private fun cardError(text: String) = 422 to JsonObject().apply { addProperty("message", text) }

    /** Saves a member's card linked at the payment provider; the first card is the default one. */
    @Synchronized
    fun saveCard(userId: Int, paymentMethodId: String, brand: String, last4: String, expMonth: Int, expYear: Int): Pair<Int, JsonObject> {
        if (!paymentMethodId.startsWith("pm_") && !paymentMethodId.startsWith("tok_")) return cardError("Moyen de paiement invalide.")
        if (brand.isBlank() || !Regex("\\d{4}").matches(last4) || expMonth !in 1..12) return cardError("Carte invalide.")
        if (java.time.YearMonth.of(expYear, expMonth).isBefore(java.time.YearMonth.now())) return cardError("La carte a expiré.")
        val own = cards.filter { it.get("user_id").asInt == userId }
        if (own.any { it.get("last4").asString == last4 && it.get("brand").asString == brand && it.get("exp_month").asInt == expMonth && it.get("exp_year").asInt == expYear }) {
            return cardError("Cette carte est déjà enregistrée.")
        }
        val card = JsonObject().apply {
            addProperty("id", (cards.maxOfOrNull { it.get("id").asInt } ?: 0) + 1)
            addProperty("user_id", userId)
            addProperty("brand", brand)
            addProperty("last4", last4)
            addProperty("exp_month", expMonth)
            addProperty("exp_year", expYear)
            addProperty("is_default", own.isEmpty())
            addProperty("payment_method_id", paymentMethodId)
        }
        cards.add(card)
        return 201 to publicCard(card)
    }

    /** Removes a member's card; when it was the default one, the oldest left becomes it. */
    @Synchronized
    fun deleteCard(userId: Int, id: Int): Boolean {
        val card = cards.firstOrNull { it.get("id").asInt == id && it.get("user_id").asInt == userId } ?: return false
        cards.remove(card)
        if (card.get("is_default").asBoolean) cards.firstOrNull { it.get("user_id").asInt == userId }?.addProperty("is_default", true)
        return true
    }

    @Synchronized
    fun setDefaultCard(userId: Int, id: Int): JsonObject? {
        val own = cards.filter { it.get("user_id").asInt == userId }
        val card = own.firstOrNull { it.get("id").asInt == id } ?: return null
        own.forEach { it.addProperty("is_default", it === card) }
        return publicCard(card)
    }

    /**
     * What adding a card with the member's payment provider needs: a new Checkout payment session,
     * or a Stripe setup intent with the member's customer and an ephemeral key.
     */
    fun paymentInfo(member: JsonObject, psp: String?): Pair<Int, JsonObject> {
        val userId = member.get("user_id").asInt
        val provider = psp?.takeIf { it.isNotBlank() } ?: member.get("main_psp")?.takeIf { it.isJsonPrimitive }?.asString ?: "stripe"
        fun id() = java.util.UUID.randomUUID().toString().replace("-", "").take(24)
        return when (provider) {
            "checkout" -> {
                val sessionId = "ps_" + id()
                val secret = "pss_" + id()
                paymentSessions[sessionId] = secret to userId
                200 to JsonObject().apply {
                    addProperty("payment_provider", "checkout")
                    addProperty("publishable_key", "pk_sbox_labellevie")
                    addProperty("session_id", sessionId)
                    addProperty("payment_session_secret", secret)
                    addProperty("environment", "sandbox")
                }
            }
            "stripe" -> 200 to JsonObject().apply {
                addProperty("payment_provider", "stripe")
                addProperty("publishable_key", "pk_test_labellevie_local")
                addProperty("setup_intent", "seti_${id()}_secret_${id()}")
                addProperty("customer_key", "cus_$userId")
                addProperty("ephemeral_key", "ek_test_" + id())
            }
            else -> 422 to JsonObject().apply { addProperty("message", "Fournisseur de paiement inconnu : $provider") }
        }
    }

    /** Checkout's side of a card saved in its component: the session's member gets the card. */
    fun submitPaymentSession(sessionId: String, body: JsonObject): Pair<Int, JsonObject> {
        fun refused(code: Int, type: String, text: String) = code to JsonObject().apply {
            addProperty("error_type", type)
            addProperty("message", text)
        }
        val (secret, userId) = paymentSessions[sessionId] ?: return refused(404, "payment_session_not_found", "Session de paiement introuvable.")
        if (body.get("session_secret")?.asString != secret) return refused(401, "invalid_session_secret", "Session de paiement invalide.")
        val token = body.get("token")?.asString.orEmpty()
        val brand = when (body.get("scheme")?.asString) { "visa" -> "Visa"; "mastercard" -> "Mastercard"; "amex" -> "American Express"; else -> "" }
        val (code, answer) = saveCard(userId, token, brand, body.get("last4")?.asString.orEmpty(),
            body.get("expiry_month")?.asInt ?: 0, body.get("expiry_year")?.asInt ?: 0)
        if (code !in 200..299) return refused(code, "card_refused", answer.get("message").asString)
        paymentSessions.remove(sessionId)
        return 201 to JsonObject().apply {
            addProperty("id", "pay_" + token.removePrefix("tok_"))
            addProperty("status", "Approved")
        }
    }

    /** The member's auth link at a meal-voucher provider that the bootstrap config allows. */
    fun authLink(userId: Int, provider: String): JsonObject? {
        val allowed = bootstrap.getAsJsonArray("payement_detail_types").map { it.asJsonObject }
            .any { it.get("category").asString == "TRD" && it.get("sub_type").asString.equals(provider, ignoreCase = true) }
        if (!allowed) return null
        val name = provider.lowercase()
        return JsonObject().apply {
            addProperty("authentication_url", "https://auth.$name.example/oauth/authorize?client_id=labellevie&member=$userId")
            addProperty("has_existing_token", trTokens.getAsJsonArray(userId.toString())?.any { it.asString == name } == true)
        }
    }
}
