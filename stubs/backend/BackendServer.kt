// Stands in for the app's backend, which cannot be had: a small HTTP server on this machine that
// serves the calls of the app's Retrofit interfaces (api.AuthApi, api.ConfigService) from data held
// in memory, loaded from stubs/server/seed.json.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID

class BackendServer private constructor(private val server: HttpServer, private val store: Store) {

    val port: Int get() = server.address.port

    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun stop() {
        server.stop(0)
        (server.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
    }

    private class Reply(val code: Int, val body: JsonElement)

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            route(exchange)
        } catch (e: Exception) {
            Reply(400, message("Requête invalide."))
        }
        val bytes = reply.body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): Reply {
        val path = exchange.requestURI.path.trimEnd('/')
        val call = exchange.requestMethod + " " + path
        return when (call) {
            "POST /api/v1/auth/login" -> login(body(exchange))
            "POST /api/v1/auth/register" -> register(body(exchange))
            "POST /api/v1/auth/logout" -> withMember(exchange) { token, _ -> store.tokens.remove(token); Reply(200, JsonObject()) }
            "POST /api/v1/auth/password/reset" -> resetPassword(body(exchange))
            "POST /api/v1/auth/password/reset/confirm" -> resetPasswordConfirm(body(exchange))
            "GET /api/v1/members/me" -> withMember(exchange) { _, member -> Reply(200, store.public(member)) }
            "GET /api/v1/members" -> withMember(exchange) { _, member -> Reply(200, page(store.account(member))) }
            "GET /api/v1/categories" -> Reply(200, store.categories)
            "GET /api/v1/banners" -> Reply(200, page(store.banners))
            "GET /api/v1/config/bootstrap" -> Reply(200, store.bootstrap)
            "GET /api/v1/config" -> Reply(200, store.config)
            "GET /api/v1/postal_codes/find" -> findAddresses(exchange)
            "GET /api/v1/cart" -> withMember(exchange) { _, member -> Reply(200, store.cart(member.userId())) }
            "POST /api/v1/cart/merge" -> withMember(exchange) { _, member ->
                store.mergeCart(member.userId(), body(exchange).getAsJsonArray("items"))
                    ?.let { Reply(200, it) } ?: Reply(422, message("Produit inconnu ou quantité invalide."))
            }
            "POST /api/v1/cart/validate" -> withMember(exchange) { _, member -> Reply(200, store.validateCart(member.userId())) }
            "POST /api/v1/cart/items" -> setCartLine(exchange, add = false)
            "POST /api/v1/cart/bulk" -> setCartLine(exchange, add = true)
            "DELETE /api/v1/cart" -> withMember(exchange) { _, member -> Reply(200, store.emptyCart(member.userId())) }
            "GET /api/v1/orders" -> withMember(exchange) { _, member -> Reply(200, store.orders(member.userId(), query(exchange)["status"], baseUrl)) }
            "GET /api/v1/members/me/godsons" -> withMember(exchange) { _, member -> Reply(200, store.godsons(member.userId())) }
            "GET /api/v1/members/me/secret_codes" -> withMember(exchange) { _, member -> Reply(200, store.secretCodes(member.userId())) }
            "GET /api/v1/members/me/alternate" -> withMember(exchange) { _, member ->
                Reply(200, JsonObject().apply { add("alternate", member.getAsJsonArray("alternates").firstOrNull()) })
            }
            "PATCH /api/v1/members/me/replace-allowed" -> withMember(exchange) { _, member ->
                member.addProperty("replace_allowed", body(exchange).get("replace_allowed").asBoolean)
                Reply(200, store.public(member))
            }
            // Addresses, the delivery address, slots, postal codes
            "GET /api/v1/members/me/addresses" -> withMember(exchange) { _, member -> Reply(200, store.memberAddresses(member.userId())) }
            "POST /api/v1/members/me/addresses" -> withMember(exchange) { _, member ->
                store.saveAddress(member.userId(), null, body(exchange)).let { Reply(if (it.code == 200) 201 else it.code, it.body) }
            }
            "POST /api/v1/members/me/shipping_address" -> withMember(exchange) { _, member ->
                val body = body(exchange)
                val address = store.deliverableAddress(member.userId(), body.get("address_id")?.takeIf { !it.isJsonNull }?.asInt, body.get("hash")?.takeIf { !it.isJsonNull }?.asString)
                    ?: return@withMember Reply(404, message("Adresse introuvable."))
                store.selectAddress(member, address)
                Reply(200, store.public(member))
            }
            "GET /api/v1/cart/alternate_stock" -> withMember(exchange) { _, member ->
                Reply(200, store.alternateStock(member.userId(), query(exchange)["alternate"].orEmpty()))
            }
            "GET /api/v1/canteens/shipping_times" -> {
                val params = query(exchange)
                store.addressShippingTimes(null, params["id"].orEmpty(), params["is_b2c"] == "true")?.let { Reply(200, it) }
                    ?: Reply(404, message("Point de livraison introuvable."))
            }
            // Checkout
            "PATCH /api/v1/members/me" -> withMember(exchange) { _, member ->
                store.updateMemberInfo(member, body(exchange))?.let { Reply(422, message(it)) } ?: Reply(200, store.public(member))
            }
            "PATCH /api/v1/members/me/optin" -> withMember(exchange) { _, member ->
                member.addProperty("optin", body(exchange).get("optin").asBoolean)
                Reply(200, store.public(member))
            }
            "POST /api/v1/orders/confirm-payment" -> confirmPayment(exchange, async = false)
            "POST /api/v1/orders/confirm-payment-async" -> confirmPayment(exchange, async = true)
            "POST /api/v1/payments/webhook" -> body(exchange).let { event ->
                if (event.string("status") == "succeeded" && store.paymentSucceeded(event.string("payment_intent_client_secret"))) Reply(200, JsonObject())
                else Reply(404, message("Paiement inconnu."))
            }
            // Saved cards, payment provider (PSP) info
            "GET /api/v1/payment/cards" -> withMember(exchange) { _, member -> Reply(200, store.cards(member.userId())) }
            "POST /api/v1/payment/cards" -> withMember(exchange) { _, member ->
                val card = body(exchange)
                store.saveCard(member.userId(), card.string("payment_method_id"), card.string("brand"), card.string("last4"),
                    card.get("exp_month")?.asInt ?: 0, card.get("exp_year")?.asInt ?: 0).let { Reply(it.first, it.second) }
            }
            "GET /api/v1/payment/psp" -> withMember(exchange) { _, member ->
                store.paymentInfo(member, query(exchange)["psp"]).let { Reply(it.first, it.second) }
            }
            else -> addressRoutes(exchange, path) ?: checkout(exchange, path) ?: extraCategories(path) ?: categoryProducts(exchange, path) ?: categoryRecipes(path) ?: product(path)
                ?: paymentRoutes(exchange, path) ?: Reply(404, message("Ressource introuvable."))
        }
    }

    private fun login(body: JsonObject): Reply {
        val member = store.findByEmail(body.string("email"))
        if (member == null || member.string("password") != body.string("password")) {
            return Reply(400, message("E-mail ou mot de passe incorrect."))
        }
        return Reply(200, token(member))
    }

    private fun register(body: JsonObject): Reply {
        val email = body.string("email").trim()
        val password = body.string("password")
        val errors = JsonArray()
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) errors.add("Adresse e-mail invalide.")
        else if (store.findByEmail(email) != null) errors.add("Un compte existe déjà avec cette adresse e-mail.")
        if (password.length < 8) errors.add("Le mot de passe doit contenir au moins 8 caractères.")
        val code = body.get("referral_code")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        val sponsor = code.takeIf { it.isNotBlank() }?.let { store.findByReferralCode(it) }
        if (code.isNotBlank() && sponsor == null) errors.add("Code de parrainage inconnu.")
        if (errors.size() > 0) return Reply(422, JsonObject().apply { add("errors", errors) })
        val member = store.addMember(email, password, body.get("first_name")?.takeIf { it.isJsonPrimitive }?.asString, sponsor?.get("user_id")?.asInt)
        return Reply(201, token(member))
    }

    /** A known e-mail gets a reset link: its token goes to [sentResetTokens] (the outbox). */
    private fun resetPassword(body: JsonObject): Reply {
        val member = store.findByEmail(body.string("email"))
            ?: return Reply(400, message("Aucun compte n'est associé à cette adresse e-mail."))
        val token = UUID.randomUUID().toString()
        store.resetTokens[token] = member.get("user_id").asInt
        sentResetTokens[member.get("email").asString] = token
        return Reply(200, JsonObject())
    }

    private fun resetPasswordConfirm(body: JsonObject): Reply {
        val userId = store.resetTokens[body.string("token")]
            ?: return Reply(400, message("Ce lien de réinitialisation n'est plus valable."))
        val password = body.string("password")
        val errors = JsonArray()
        if (password.length < 8) errors.add("Le mot de passe doit contenir au moins 8 caractères.")
        if (password != body.string("password_confirmation")) errors.add("Les mots de passe ne correspondent pas.")
        if (errors.size() > 0) return Reply(422, JsonObject().apply { add("errors", errors) })
        store.resetTokens.remove(body.string("token"))
        store.findById(userId)!!.addProperty("password", password)
        return Reply(200, JsonObject())
    }

    /** E-mail to the last reset token mailed to it. */
    val sentResetTokens = java.util.concurrent.ConcurrentHashMap<String, String>()

    private fun withMember(exchange: HttpExchange, answer: (String, JsonObject) -> Reply): Reply {
        val header = exchange.requestHeaders.getFirst("Authorization")
            ?: return Reply(401, message("Authentification requise."))
        val token = header.removePrefix("token ").trim()
        val member = store.tokens[token]?.let { store.findById(it) }
            ?: return Reply(401, message("Session expirée, veuillez vous reconnecter."))
        return answer(token, member)
    }

    private fun token(member: JsonObject): JsonObject {
        val token = UUID.randomUUID().toString().replace("-", "")
        store.tokens[token] = member.get("user_id").asInt
        return JsonObject().apply { addProperty("token", token) }
    }

    private fun body(exchange: HttpExchange): JsonObject =
        JsonParser.parseString(exchange.requestBody.reader(Charsets.UTF_8).readText()).asJsonObject

    private fun findAddresses(exchange: HttpExchange): Reply {
        val query = query(exchange)
        val text = query["q"].orEmpty()
        if (text.isNotBlank() && text != "*" && text.length < 3) return Reply(422, message("Saisissez au moins 3 caractères."))
        val userId = exchange.requestHeaders.getFirst("Authorization")?.let { store.tokens[it.removePrefix("token ").trim()] }
        return Reply(200, store.findAddresses(text, query["type"], userId))
    }

    /** PUT members/me/addresses/{id}, GET addresses/{id}/shipping_times, POST canteens/{uuid}/join, GET postal_codes/{code}. */
    private fun addressRoutes(exchange: HttpExchange, path: String): Reply? {
        Regex("/api/v1/members/me/addresses/(\\d+)").matchEntire(path)?.takeIf { exchange.requestMethod == "PUT" }?.let { match ->
            return withMember(exchange) { _, member -> store.saveAddress(member.userId(), match.groupValues[1].toInt(), body(exchange)).let { Reply(it.code, it.body) } }
        }
        Regex("/api/v1/addresses/([^/]+)/shipping_times").matchEntire(path)?.let { match ->
            return withMember(exchange) { _, member ->
                store.addressShippingTimes(member.userId(), match.groupValues[1])?.let { Reply(200, it) } ?: Reply(404, message("Adresse introuvable."))
            }
        }
        Regex("/api/v1/canteens/([^/]+)/join").matchEntire(path)?.takeIf { exchange.requestMethod == "POST" }?.let { match ->
            return withMember(exchange) { _, member ->
                val canteen = store.canteen(match.groupValues[1]) ?: return@withMember Reply(404, message("Cantine introuvable."))
                store.selectAddress(member, canteen)
                Reply(200, store.public(member))
            }
        }
        Regex("/api/v1/postal_codes/(\\d*[^/]*)").matchEntire(path)?.takeIf { exchange.requestMethod == "GET" }?.let { match ->
            val code = match.groupValues[1]
            if (!Regex("\\d{5}").matches(code)) return Reply(422, JsonObject().apply {
                addProperty("message", "Code postal invalide.")
                add("errors", JsonObject().apply { addProperty("postal_code", "Le code postal doit compter 5 chiffres.") })
            })
            return Reply(200, store.postalCode(code))
        }
        return null
    }

    /** A member's cart line (with a valid token), else a visitor's (query auth_token; a new cart without it). */
    private fun setCartLine(exchange: HttpExchange, add: Boolean): Reply {
        val header = exchange.requestHeaders.getFirst("Authorization")
        val userId = header?.let { store.tokens[it.removePrefix("token ").trim()] }
        if (header != null && userId == null) return Reply(401, message("Session expirée, veuillez vous reconnecter."))
        val body = body(exchange)
        val productId = if (add) body.string("product_id") else body.string("name")
        val isHot = body.getAsJsonObject("option")?.get("is_hot")?.asBoolean
        val parts = body.getAsJsonArray("formulas")?.map { it.asJsonObject.get("id").asString }
        val answer = store.setCartLine(userId, query(exchange)["auth_token"], productId, body.get("quantity").asInt, isHot, add, parts)
        return Reply(answer.code, answer.body)
    }

    private fun confirmPayment(exchange: HttpExchange, async: Boolean): Reply = withMember(exchange) { _, member ->
        val answer = store.confirmPayment(member, body(exchange), async, baseUrl)
        Reply(answer.code, answer.body)
    }

    /** The checkout's calls with an id in their path: promo code check, order, payment after 3-D Secure, the web payment page. */
    private fun checkout(exchange: HttpExchange, path: String): Reply? {
        Regex("/api/v1/code-promo/([^/]+)/verify").matchEntire(path)?.let { match ->
            return withMember(exchange) { _, member -> Reply(200, store.verifyPromoCode(member.userId(), match.groupValues[1])) }
        }
        Regex("/api/v1/orders/([0-9]+)/confirm-payment").matchEntire(path)?.let { match ->
            return withMember(exchange) { _, member ->
                val order = store.order(member.userId(), match.groupValues[1]) ?: return@withMember Reply(404, message("Commande introuvable."))
                val paid = order.get("status").asString != Store.AWAITING_PAYMENT
                Reply(200, JsonObject().apply {
                    addProperty("is_success", paid)
                    addProperty("order_id", match.groupValues[1])
                    addProperty("message", if (paid) null else "Le paiement n'a pas abouti.")
                })
            }
        }
        Regex("/api/v1/orders/([0-9]+)").matchEntire(path)?.let { match ->
            return withMember(exchange) { _, member ->
                store.order(member.userId(), match.groupValues[1])?.let { Reply(200, it) } ?: Reply(404, message("Commande introuvable."))
            }
        }
        Regex("/payment/page/([0-9]+)").matchEntire(path)?.let { match ->
            return Reply(200, JsonObject().apply { addProperty("page", "Paiement de la commande ${match.groupValues[1]}") })
        }
        Regex("/payment/(success|failure)").matchEntire(path)?.let { match ->
            val orderId = query(exchange)["order"]?.toIntOrNull() ?: return Reply(404, message("Commande introuvable."))
            return if (store.webPaymentOutcome(orderId, match.groupValues[1] == "success")) Reply(200, JsonObject()) else Reply(404, message("Commande introuvable."))
        }
        return null
    }

    /** GET /api/v1/categories/{id}/products?page=&page_size=&sort= */
    private fun categoryProducts(exchange: HttpExchange, path: String): Reply? {
        val match = Regex("/api/v1/categories/([^/]+)/products").matchEntire(path) ?: return null
        val all = store.categoryProducts(match.groupValues[1], query(exchange)["sort"]) ?: return Reply(404, message("Catégorie introuvable."))
        val page = query(exchange)["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = query(exchange)["page_size"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val results = JsonArray().apply { all.drop((page - 1) * size).take(size).forEach { add(it) } }
        return Reply(200, JsonObject().apply {
            addProperty("count", all.size)
            if (page * size < all.size) addProperty("next", "${path}?page=${page + 1}&page_size=$size") else add("next", null)
            add("results", results)
        })
    }

    /** GET /api/v1/products/{id} */
    private fun product(path: String): Reply? {
        val match = Regex("/api/v1/products/([^/]+)").matchEntire(path) ?: return null
        return Reply(200, store.product(match.groupValues[1]) ?: return Reply(404, message("Produit introuvable.")))
    }

    /** GET /api/v1/operations/{operation}/extra-categories */
    private fun extraCategories(path: String): Reply? {
        val match = Regex("/api/v1/operations/([^/]+)/extra-categories").matchEntire(path) ?: return null
        val categories = store.extraCategories.getAsJsonObject(match.groupValues[1]) ?: return null
        return Reply(200, categories)
    }

    /** GET /api/v1/categories/{id}/recipes: those of the category and its sub-categories. */
    private fun categoryRecipes(path: String): Reply? {
        val match = Regex("/api/v1/categories/([^/]+)/recipes").matchEntire(path) ?: return null
        val ids = store.categoryTree(match.groupValues[1]) ?: return Reply(404, message("Catégorie introuvable."))
        return Reply(200, page(store.recipesIn(ids)))
    }

    private fun JsonObject.userId(): Int = get("user_id").asInt

    /**
     * DELETE and PATCH .../payment/cards/{id}(/default), GET .../payment/tr_providers/{name}/auth_link,
     * and Checkout's POST /checkout/payment-sessions/{id}/submit, which the card component calls.
     */
    private fun paymentRoutes(exchange: HttpExchange, path: String): Reply? {
        val method = exchange.requestMethod
        Regex("/api/v1/payment/cards/(\\d+)").matchEntire(path)?.takeIf { method == "DELETE" }?.let { match ->
            return withMember(exchange) { _, member ->
                if (store.deleteCard(member.userId(), match.groupValues[1].toInt())) Reply(200, JsonObject())
                else Reply(404, message("Carte introuvable."))
            }
        }
        Regex("/api/v1/payment/cards/(\\d+)/default").matchEntire(path)?.takeIf { method == "PATCH" }?.let { match ->
            return withMember(exchange) { _, member ->
                store.setDefaultCard(member.userId(), match.groupValues[1].toInt())?.let { Reply(200, it) }
                    ?: Reply(404, message("Carte introuvable."))
            }
        }
        Regex("/api/v1/payment/tr_providers/([^/]+)/auth_link").matchEntire(path)?.takeIf { method == "GET" }?.let { match ->
            return withMember(exchange) { _, member ->
                store.authLink(member.userId(), match.groupValues[1])?.let { Reply(200, it) }
                    ?: Reply(404, message("Fournisseur de titres-restaurant inconnu."))
            }
        }
        Regex("/checkout/payment-sessions/([^/]+)/submit").matchEntire(path)?.takeIf { method == "POST" }?.let { match ->
            return store.submitPaymentSession(match.groupValues[1], body(exchange)).let { Reply(it.first, it.second) }
        }
        return null
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            val (key, value) = it.split('=', limit = 2)
            java.net.URLDecoder.decode(key, "UTF-8") to java.net.URLDecoder.decode(value, "UTF-8")
        }

    private fun page(results: JsonArray) = JsonObject().apply {
        addProperty("count", results.size())
        add("next", null)
        add("results", results)
    }

    private fun message(text: String) = JsonObject().apply { addProperty("message", text) }

    private fun JsonObject.string(key: String): String =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    companion object {
        /**
         * Starts on 127.0.0.1; port 0 takes a free port, which baseUrl then names.
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            port: Int = 0,
            seed: File = File(System.getProperty("backend.seed") ?: "stubs/server/seed.json"),
        ): BackendServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val server = BackendServer(http, Store(JsonParser.parseString(seed.readText()).asJsonObject))
            http.createContext("/") { server.handle(it) }
            // Requests are served side by side (the store's own methods are synchronized), so one
            // slow request holds up no other.
            http.executor = java.util.concurrent.Executors.newCachedThreadPool()
            http.start()
            return server
        }
    }
}

/**
 * Runs the server until the process is stopped: `main [port]`.
 */
fun main(args: Array<String>) {
    val server = BackendServer.start(port = args.firstOrNull()?.toInt() ?: 0)
    println("Backend stand-in listening on ${server.baseUrl}")
}
