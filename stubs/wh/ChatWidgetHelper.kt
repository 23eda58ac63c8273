// Stand-in for the tag-analytics SDK that AnalyticsTracker calls through `wh` (page, cart, lead,
// order and product-list events) and App through `chat.ChatWidgetHelper`. It is not that SDK and
// sends nothing: each built event is a property map, and sent maps are kept in memory.
package wh

import android.app.Application
import android.util.Log

class ChatWidgetHelper private constructor() {

    private val sent = mutableListOf<Map<String, Any>>()

    /** The collection host given to initialize(); null before it. */
    @Volatile
    var host: String? = null
        private set

    @Volatile
    private var debug = false

    val sentProperties: List<Map<String, Any>>
        get() = synchronized(sent) { sent.toList() }

    /** Dropped until initialize() has named a host. */
    fun send(properties: Map<String, Any>) {
        val target = host
        if (target == null) {
            Log.w(TAG, "send before initialize: dropped ${properties["path"]}")
            return
        }
        synchronized(sent) { sent += properties }
        if (debug) Log.d(TAG, "$target <- $properties")
    }

    companion object {
        private const val TAG = "ChatWidgetHelper"
        private val instance = ChatWidgetHelper()

        @JvmStatic
        fun initialize(@Suppress("UNUSED_PARAMETER") application: Application, host: String, debug: Boolean) {
            require(host.isNotBlank()) { "host is blank" }
            instance.debug = debug
            instance.host = host
        }

        @JvmStatic
        fun getInstance(): ChatWidgetHelper = instance
    }
}

/** A page view; the other event builders add their own fields to it. */
open class PageEventBuilder(path: String) {
    protected val properties = linkedMapOf<String, Any>("path" to path)
    private val products = mutableListOf<Map<String, Any>>()

    fun userId(userId: String) { properties["uid"] = userId }
    fun hashedEmail(hashedEmail: String) { properties["email"] = hashedEmail }
    fun userProfile(profile: String?) { if (profile != null) properties["profile"] = profile else properties.remove("profile") }
    fun addParam(key: String, value: String) { properties[key] = value }

    protected fun addProduct(item: Map<String, Any>, price: Double?, quantity: Int?) {
        products += LinkedHashMap(item).apply {
            if (price != null) put("price", price)
            if (quantity != null) put("quantity", quantity)
        }
    }

    fun build(): Map<String, Any> = LinkedHashMap(properties).apply {
        if (products.isNotEmpty()) put("products", products.toList())
    }
}

class CartPageEventBuilder(path: String) : PageEventBuilder(path) {
    fun setAnonymous(anonymous: Boolean) { properties["anonymous"] = anonymous }
    fun addItem(item: Map<String, Any>, price: Double, quantity: Int) = addProduct(item, price, quantity)
}

class LeadEventBuilder(path: String, reference: String) : PageEventBuilder(path) {
    init { properties["ref"] = reference }
    fun leadLabel(label: String) { properties["type"] = label }
    fun addItem(item: Map<String, Any>, price: Double, quantity: Int) = addProduct(item, price, quantity)
}

class OrderConfirmationEventBuilder(path: String, reference: String) : PageEventBuilder(path) {
    init { properties["ref"] = reference }
    fun total(amount: Double) { properties["amount"] = amount }
    fun currency(currency: String) { properties["currency"] = currency }
    fun orderType(type: String) { properties["type"] = type }
    fun addItem(item: Map<String, Any>, price: Double, quantity: Int) = addProduct(item, price, quantity)
}

class ProductListEventBuilder(path: String) : PageEventBuilder(path) {
    fun addItem(item: Map<String, Any>) = addProduct(item, null, null)
}

/** One product line: its reference and, when known, its name. */
class ProductItemBuilder(private val reference: String) {
    private var name: String? = null

    fun productName(name: String?): ProductItemBuilder = apply { this.name = name }

    fun build(): Map<String, Any> = linkedMapOf<String, Any>("ref" to reference).apply { name?.let { put("name", it) } }
}
