package events

/** The name the payment screens give the one-shot event. */
typealias Event<T> = ConsumableEvent<T>
