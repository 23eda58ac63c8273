package common

/** One-shot LiveData values under the names the category pages use. */
typealias Event<T> = events.ConsumableEvent<T>
typealias ErrorEvent<T> = events.ConsumableEvent<T>
