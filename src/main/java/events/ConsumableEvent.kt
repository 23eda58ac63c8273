package events

/**
 * A value delivered once: the first reader takes it, later readers get null. Used for LiveData
 * events that must not fire again on re-subscription. The app names it several ways (qf.Event,
 * qf.SingleEvent, ui.common.Event...): all are this class.
 */
open class ConsumableEvent<out T>(private val value: T) {

    private var consumed = false

    /** The content the first time, then null. */
    fun consume(): T? {
        if (consumed) return null
        consumed = true
        return value
    }

    /** The content the first time it is read, then null (the name the category pages read). */
    val content: T? get() = consume()

    fun getContentIfNotHandled(): T? = consume()

    /** The same, read as a property (the payment screens' form). */
    @get:JvmName("contentIfNotHandledValue")
    val contentIfNotHandled: T? get() = consume()

    fun getContentIfNotConsumed(): T? = consume()

    /** The content, whether or not it was taken. */
    fun peekContent(): T = value

    fun hasBeenConsumed(): Boolean = consumed
}
