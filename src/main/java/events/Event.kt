package events

/** The one-shot event under the names the checkout uses. */
typealias Event<T> = ConsumableEvent<T>
typealias MessageEvent<T> = ConsumableEvent<T>
